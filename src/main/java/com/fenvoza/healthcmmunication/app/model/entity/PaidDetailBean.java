/*
 * Response bean for one paid resource's detail. It bundles full and preview media URLs for video
 * and audio, author and pricing fields, free-view settings, a list of ResourceTypeBean entries and
 * a list of PaidDetailRecommandBean recommendations. Each field has a plain getter and setter with
 * no conversion, defaulting or validation, so a getter returns exactly what its setter received.
 */
package com.fenvoza.healthcmmunication.app.model.entity;

import java.util.List;

/**
 * Detail of one paid resource plus the _FENVOZA_STATUS and _FENVOZA_MESSAGE pair. Counts, prices and
 * flags such as IsFav, HavePriv and IsNeed are held as strings, so callers compare or parse them.
 * Only PageViews and RecommendTotal are int, and they read 0 when never set.
 */
public class PaidDetailBean {

    /**
     * Kept as text, so any date parsing or formatting is left to callers.
     */
    private String AddTime;
    private String Attention;
    /**
     * Nothing here chooses between VideoURL and VideoTryURL; callers decide which to use.
     */
    private String VideoURL;
    private int PageViews;
    private String VideoCoverURL;
    /**
     * Arithmetic on this count needs Integer.parseInt, which throws NumberFormatException for an
     * empty or non-numeric value.
     */
    private String ComCount;
    private String Cover;
    /**
     * DisPrice and Price have no rule linking them; comparing them needs parsing, since as text
     * "10" sorts before "9".
     */
    private String DisPrice;
    /**
     * Compare this flag with equals, because == on strings tests identity, not content.
     */
    private String IsFav;
    private String ID;
    private String VideoTryURL;
    /**
     * Holds its own count, independent of the size of RecommendDT.
     */
    private int RecommendTotal;
    private String NickName;
    private String ResType;
    private String Price;
    private String AuthorName;
    private String AuthorID;
    private String Title;
    private String Info;
    private String HavePriv;
    private String AudioCoverURL;
    /**
     * Message is a separate field from _FENVOZA_MESSAGE; the two are read through different getters.
     */
    private String Message;
    private String Introduction;
    private String FaceUrl;
    private String IsNeed;
    private String IOSGoodsID;
    /**
     * AudioTime and VideoTime keep durations in whatever text form was set; no parsing happens
     * here.
     */
    private String AudioTime;
    private String AudioURL;
    /**
     * FreeSeeMsg, TrySeeMessage and FreeSeeType are independent; setting one does not change the
     * others.
     */
    private String FreeSeeMsg;
    private String TrySeeMessage;
    private String FreeSeeType;
    private String AudioTryURL;
    private String VideoTime;
    /**
     * This class does not extend DataBean, so this status and message pair is its own copy of
     * those fields.
     */
    private String _FENVOZA_STATUS;
    private String _FENVOZA_MESSAGE;
    /**
     * Null until set; getResourceType returns the stored list itself, so a caller that changes it
     * changes this bean.
     */
    private List<ResourceTypeBean> ResourceType;
    /**
     * Each element is a PaidDetailRecommandBean whose fields are all strings.
     */
    private List<PaidDetailRecommandBean> RecommendDT;
    public String getFreeSeeType() {
        return FreeSeeType;
    }

    /**
     * The parameter differs from the field only in case, so the assignment needs no this
     * qualifier.
     */
    public void setFreeSeeType(String freeSeeType) {
        FreeSeeType = freeSeeType;
    }

    public String getFreeSeeMsg() {
        return FreeSeeMsg;
    }

    public void setFreeSeeMsg(String freeSeeMsg) {
        FreeSeeMsg = freeSeeMsg;
    }

    public String getTrySeeMessage() {
        return TrySeeMessage;
    }

    public void setTrySeeMessage(String trySeeMessage) {
        TrySeeMessage = trySeeMessage;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public List<PaidDetailRecommandBean> getRecommendDT() {
        return RecommendDT;
    }

    public void setRecommendDT(List<PaidDetailRecommandBean> recommendDT) {
        RecommendDT = recommendDT;
    }

    public String get_FENVOZA_MESSAGE() {
        return _FENVOZA_MESSAGE;
    }

    public void set_FENVOZA_MESSAGE(String _FENVOZA_MESSAGE) {
        this._FENVOZA_MESSAGE = _FENVOZA_MESSAGE;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String AddTime) {
        this.AddTime = AddTime;
    }

    public String getAttention() {
        return Attention;
    }

    public void setAttention(String Attention) {
        this.Attention = Attention;
    }

    public String getAudioCoverURL() {
        return AudioCoverURL;
    }

    public void setAudioCoverURL(String AudioCoverURL) {
        this.AudioCoverURL = AudioCoverURL;
    }

    public String getAudioTime() {
        return AudioTime;
    }

    public void setAudioTime(String AudioTime) {
        this.AudioTime = AudioTime;
    }

    public String getAudioTryURL() {
        return AudioTryURL;
    }

    public void setAudioTryURL(String AudioTryURL) {
        this.AudioTryURL = AudioTryURL;
    }

    public String getAudioURL() {
        return AudioURL;
    }

    public void setAudioURL(String AudioURL) {
        this.AudioURL = AudioURL;
    }

    public String getAuthorID() {
        return AuthorID;
    }

    public void setAuthorID(String AuthorID) {
        this.AuthorID = AuthorID;
    }

    public String getAuthorName() {
        return AuthorName;
    }

    public void setAuthorName(String AuthorName) {
        this.AuthorName = AuthorName;
    }

    public String getComCount() {
        return ComCount;
    }

    public void setComCount(String ComCount) {
        this.ComCount = ComCount;
    }

    public String getCover() {
        return Cover;
    }

    public void setCover(String Cover) {
        this.Cover = Cover;
    }

    public String getDisPrice() {
        return DisPrice;
    }

    public void setDisPrice(String DisPrice) {
        this.DisPrice = DisPrice;
    }

    public String getFaceUrl() {
        return FaceUrl;
    }

    public void setFaceUrl(String FaceUrl) {
        this.FaceUrl = FaceUrl;
    }

    public String getHavePriv() {
        return HavePriv;
    }

    public void setHavePriv(String HavePriv) {
        this.HavePriv = HavePriv;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getIOSGoodsID() {
        return IOSGoodsID;
    }

    public void setIOSGoodsID(String IOSGoodsID) {
        this.IOSGoodsID = IOSGoodsID;
    }

    public String getInfo() {
        return Info;
    }

    public void setInfo(String Info) {
        this.Info = Info;
    }

    public String getIntroduction() {
        return Introduction;
    }

    public void setIntroduction(String Introduction) {
        this.Introduction = Introduction;
    }

    public String getIsFav() {
        return IsFav;
    }

    public void setIsFav(String IsFav) {
        this.IsFav = IsFav;
    }

    public String getIsNeed() {
        return IsNeed;
    }

    public void setIsNeed(String IsNeed) {
        this.IsNeed = IsNeed;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public int getPageViews() {
        return PageViews;
    }

    public void setPageViews(int PageViews) {
        this.PageViews = PageViews;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String Price) {
        this.Price = Price;
    }

    /**
     * PurchaseNotice is declared further down, after the setters; Java allows a method to read an
     * instance field declared later.
     */
    public String getPurchaseNotice() {
        return PurchaseNotice;
    }

    public void setPurchaseNotice(String PurchaseNotice) {
        this.PurchaseNotice = PurchaseNotice;
    }

    public int getRecommendTotal() {
        return RecommendTotal;
    }

    public void setRecommendTotal(int RecommendTotal) {
        this.RecommendTotal = RecommendTotal;
    }

    public String getResType() {
        return ResType;
    }

    public void setResType(String ResType) {
        this.ResType = ResType;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getVideoCoverURL() {
        return VideoCoverURL;
    }

    public void setVideoCoverURL(String VideoCoverURL) {
        this.VideoCoverURL = VideoCoverURL;
    }

    public String getVideoTime() {
        return VideoTime;
    }

    public void setVideoTime(String VideoTime) {
        this.VideoTime = VideoTime;
    }

    public String getVideoTryURL() {
        return VideoTryURL;
    }

    public void setVideoTryURL(String VideoTryURL) {
        this.VideoTryURL = VideoTryURL;
    }

    public String getVideoURL() {
        return VideoURL;
    }

    public void setVideoURL(String VideoURL) {
        this.VideoURL = VideoURL;
    }

    public String get_FENVOZA_STATUS() {
        return _FENVOZA_STATUS;
    }

    public void set_FENVOZA_STATUS(String _FENVOZA_STATUS) {
        this._FENVOZA_STATUS = _FENVOZA_STATUS;
    }

    private String PurchaseNotice;

    public List<ResourceTypeBean> getResourceType() {
        return ResourceType;
    }

    public void setResourceType(List<ResourceTypeBean> ResourceType) {
        this.ResourceType = ResourceType;
    }

    /**
     * Static nested class, so its instances carry no reference to a PaidDetailBean and can be
     * built on their own.
     */
    public static class ResourceTypeBean {

        /**
         * audio, image and video are plain strings that are null until set.
         */
        private String audio;
        private String image;
        private String video;

        public String getAudio() {
            return audio;
        }

        public void setAudio(String audio) {
            this.audio = audio;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getVideo() {
            return video;
        }

        public void setVideo(String video) {
            this.video = video;
        }
    }
}
