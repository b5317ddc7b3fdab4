/*
 * Stand-in for Pulsate's server, the marketing platform behind the Pulsate SDK (its stand-in is
 * stubs/com/pulsatehq): the FI's campaign messages sent to each user, kept in memory by the user's
 * session alias (the FI customer guid the app starts its marketing session with). Paths
 * (pulsate_base_url):
 *
 *   GET /pulsate/users/{alias}/messages               the user's messages, newest first, each with
 *                                                     id, title, text, inApp and read (JSON)
 *   PUT /pulsate/users/{alias}/messages/{id}/read     marks the message read
 *
 * An alias that was sent nothing has no messages; a message that isn't the user's answers 404. The
 * FI's marketer sends a campaign's message to a user with send(...).
 */
package bankserver;

import static bankserver.BankServer.json;

import bankserver.BankServer.Call;
import bankserver.BankServer.Reply;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class PulsateRoutes {

    /** One campaign message; an in-app one also shows as a card over the app's screen. */
    public static final class Message {
        public final String id;
        public final String title;
        public final String text;
        public final boolean inApp;
        public boolean read;

        Message(String id, String title, String text, boolean inApp) {
            this.id = id;
            this.title = title;
            this.text = text;
            this.inApp = inApp;
        }
    }

    /** Each user's messages (by FI customer guid), newest first, by server. */
    private static final Map<BankServer, Map<String, List<Message>>> MESSAGES = new WeakHashMap<>();

    private PulsateRoutes() {
    }

    static void register(BankServer server) {
        server.route("GET", "/pulsate/users/{alias}/messages", PulsateRoutes::messages);
        server.route("PUT", "/pulsate/users/{alias}/messages/{id}/read", PulsateRoutes::read);
    }

    /** The FI's marketer sends the user a message. */
    public static synchronized Message send(BankServer server, String loginId, String title, String text, boolean inApp) {
        List<Message> list = of(server, server.bank.user(loginId).customerId);
        Message message = new Message("m" + (list.size() + 1), title, text, inApp);
        list.add(0, message);
        return message;
    }

    private static List<Message> of(BankServer server, String alias) {
        return MESSAGES.computeIfAbsent(server, s -> new java.util.HashMap<>()).computeIfAbsent(alias, a -> new ArrayList<>());
    }

    static synchronized Reply messages(Call call) {
        StringBuilder out = new StringBuilder("[");
        for (Message m : of(call.server, call.param("alias"))) {
            out.append(out.length() > 1 ? "," : "").append("{\"id\":").append(json(m.id)).append(",\"title\":")
                    .append(json(m.title)).append(",\"text\":").append(json(m.text)).append(",\"inApp\":").append(m.inApp)
                    .append(",\"read\":").append(m.read).append('}');
        }
        return Reply.json(200, out.append(']').toString());
    }

    static synchronized Reply read(Call call) {
        for (Message m : of(call.server, call.param("alias"))) {
            if (m.id.equals(call.param("id"))) {
                m.read = true;
                return Reply.json(200, "{}");
            }
        }
        return Reply.text(404, "no such message");
    }
}
