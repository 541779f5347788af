// Part of the backend stand-in: the commands of one area of the app.
package backend;

import java.util.Map;

class ContentCommands {

	static void register(Map<String, MobileServer.Command> commands, Store store) {
	}
}
