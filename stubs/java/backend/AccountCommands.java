// Part of the backend stand-in: the commands of accounts, people, social, messages, lives, circles,
// paid content, orders, feedback, search and version.
package backend;

import java.util.Map;

class AccountCommands {

	// Shared tables (other command classes read them):
	// Member: id (the UID), UserName, Password, RealName, Email, Mobile, Head (URL, never empty),
	//   IsExpert ("true"/"false", as the Login reply carries it), Sex ("1" man, "0" woman),
	//   Introduce, Tags (comma list of TagGroup ids), GoodAt (comma list of Tag ids), ProfTypes,
	//   Institution, IsHot ("1"/"0").
	// TagGroup: id, groupname.  Tag: id, name, groupid (a TagGroup id).
	static final String MEMBER = "Member";
	static final String TAG_GROUP = "TagGroup";
	static final String TAG = "Tag";

	static void register(Map<String, MobileServer.Command> commands, Store store) {
	}
}
