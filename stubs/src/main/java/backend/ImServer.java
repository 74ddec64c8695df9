// Stand-in for the IM service's server side: IM state (teams, messages, recent contacts, system messages, chat rooms).
package backend;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class ImServer {
    // accountOfToken: token -> user id (null when unknown); userInfo: user id -> {name, icon} (null when unknown)
    public ImServer(Function<String, String> accountOfToken, Function<String, Map<String, Object>> userInfo) {
    }

    // creates an advanced team owned by owner with the members, returns its id
    public String createTeam(String owner, String name, List<String> members, String extServer, String icon) {
        return null;
    }

    public void updateTeamExt(String tid, String extServer) {
    }

    // sessionType "P2P" or "Team"; attachJson is the custom attachment {"type":N,"data":{...}}
    public void sendCustom(String from, String sessionType, String to, String attachJson) {
    }

    // creates a chat room, returns its id
    public String createChatRoom(String creator, String name) {
        return null;
    }
}
