/*
 * Shows two article cards, each with an author name, a tag, a title, a round avatar and a tinted
 * background picture. Tapping a card opens ReadedtextActivity for that card's article. The two
 * HomeArticle objects travel through the fragment arguments. onCreate copies their values into
 * string fields, and onCreateView inflates the layout and then runs initView followed by
 * setListener. setListener depends on the two card layouts that initView looks up. Images load
 * asynchronously through Picasso.
 */
package com.fenvoza.healthcomunication.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.squareup.picasso.Picasso;
import com.fenvoza.android.bean.HomeArticle;
import com.fenvoza.android.widget.CircleTransform;
import com.fenvoza.healthcommunication.ReadedtextActivity;

/**
 * 文章的fragment
 */
public class ArticleFragment extends Fragment {
    /**
     * The root view inflated in onCreateView; every child view is looked up from it.
     */
    private View mView;
    private RelativeLayout artielc_layout1,article_layout2;
    private TextView nametv,tagnametv,titlestv;
    private ImageView backPic,blockthirdiv;
    private String name,tagname,titles,picUrl,personUrl;
    private String id1;
    /**
     * The fallback avatar, shown only when an avatar image fails to load.
     */
    private Drawable defaultPerson;

    //第二组数据
    private String name2,picUrl2,titles2,tagname2;
    private TextView nametv2,tagnametv2,titlestv2;
    private ImageView backPic2,blockthirdiv2;
    private String id2,personUrl2;
    /** Used when the system restores the fragment; the two articles come back with the arguments. */
    public ArticleFragment(){}

    /**
     * The articles go into the arguments, so HomeArticle must be Serializable.
     */
    public ArticleFragment(HomeArticle artic1,HomeArticle artic2){
        Bundle args = new Bundle();
        args.putSerializable("artic1", artic1);
        args.putSerializable("artic2", artic2);
        setArguments(args);
    }
    /**
     * Copies the display values of the two articles in the arguments. Both articles and every
     * getter result must be non-null, because initView checks lengths, not null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the fragment was created with the empty constructor and no arguments, getArguments
        // returns null and these calls throw.
        HomeArticle artic1 = (HomeArticle) getArguments().getSerializable("artic1");
        HomeArticle artic2 = (HomeArticle) getArguments().getSerializable("artic2");
        name =artic1.getName();
        tagname = artic1.getTagName();
        titles = artic1.getTitle();
        picUrl = artic1.getPic();
        personUrl = artic1.getHeadPath();
        id1 = artic1.getId();

        name2 = artic2.getName();
        picUrl2 = artic2.getPic();
        titles2 = artic2.getTitle();
        tagname2 = artic2.getTagName();
        id2 = artic2.getId();
        personUrl2 = artic2.getHeadPath();

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the view is not attached here; the framework attaches the
        // returned view.
        mView = inflater.inflate(R.layout.layout_articlefragment,null);
        // initView must run first because it assigns the card layouts that setListener attaches
        // its listeners to.
        initView();
        setListener();
        return mView;
    }

    private void initView(){
        defaultPerson = getActivity().getResources().getDrawable(R.drawable.defaultperson);
        artielc_layout1 = (RelativeLayout)mView.findViewById(R.id.blockSix1);
        nametv = (TextView) mView.findViewById(R.id.doctotName);
        // The name gets a " 编辑" suffix; an empty name leaves the layout's default text in place.
        if (name.length() != 0) nametv.setText(name+" 编辑");

        tagnametv = (TextView)mView.findViewById(R.id.tagname);
        //如果名字太长，tag看不见
        if (name.length() > 8){
            tagnametv.setVisibility(View.INVISIBLE);

        }
        // The tag is prefixed with "#", so "diet" is shown as "#diet".
        if (tagname.length() != 0 ) tagnametv.setText("#" + tagname);
        titlestv = (TextView) mView.findViewById(R.id.answerContent);
        // The title is set unconditionally, even when it is empty.
        titlestv.setText(titles);
        backPic = (ImageView) mView.findViewById(R.id.blocksixBackground);
        blockthirdiv = (ImageView) mView.findViewById(R.id.blockthirdiv);
        if (personUrl.length() != 0){
            // The avatar is cropped to a circle. defaultPerson replaces it only on a load error.
            // No placeholder is set, so the view keeps its layout image while loading.
            Picasso
                    .with(getActivity())
                    .load(personUrl)
                    .error(defaultPerson)
                    .transform(new CircleTransform())
                    .into(blockthirdiv);

        }

        if (picUrl.length()!=0) {
            Picasso.with(getActivity())
                    .load(picUrl)
                    .into(backPic);
            // The tint is applied only when a picture URL exists. It is applied immediately,
            // without waiting for the asynchronous load.
            backPic.setColorFilter(getActivity().getResources().getColor(R.color.masked_bg));
        }

        //第二组数据
        article_layout2 = (RelativeLayout)mView.findViewById(R.id.blockSix2);
        nametv2 = (TextView) mView.findViewById(R.id.doctotName2);
        if (name2.length() != 0) nametv2.setText(name2+" 编辑");

        tagnametv2 = (TextView)mView.findViewById(R.id.tagname2);
        if (name2.length() > 8){
            tagnametv2.setVisibility(View.INVISIBLE);
        }
        if (tagname2.length() != 0 ) tagnametv2.setText("#" + tagname2);
        titlestv2 = (TextView) mView.findViewById(R.id.answerContent2);
        titlestv2.setText(titles2);
        blockthirdiv2 = (ImageView) mView.findViewById(R.id.blockthirdiv2);
        backPic2 = (ImageView) mView.findViewById(R.id.blocksixBackground2);
        if (personUrl2.length() != 0){
            Picasso
                    .with(getActivity())
                    .load(personUrl2)
                    .error(defaultPerson)
                    .transform(new CircleTransform())
                    .into(blockthirdiv2);
        }

        if (picUrl2.length() != 0){
            Picasso.with(getActivity())
                    .load(picUrl2)
                    .into(backPic2);
            backPic2.setColorFilter(getActivity().getResources().getColor(R.color.masked_bg));
        }


    }
    private void setListener(){
        artielc_layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The article id goes under the extra key "data". The id was captured in onCreate,
                // so a null id is passed through as null.
                Intent readTexted = new Intent(getActivity(), ReadedtextActivity.class);
                readTexted.putExtra("data",id1);
                startActivity(readTexted);
            }
        });
        article_layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent readTexted = new Intent(getActivity(),ReadedtextActivity.class);
                readTexted.putExtra("data",id2);
                startActivity(readTexted);
            }
        });

    }

}
