package com.talvotro.welove.server;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The pairing endpoints of the backend stand-in: each user's invitation code, who sent a code,
 * accepting a code, which puts the sender and the user into one love space, and the space info as
 * the Rx requests read it. A code stays the same until it is used. All need a valid access_token.
 */
public class PairingEndpoints {

    /** No invitation has this code. */
    public static final int ERROR_UNKNOWN_CODE = 1201;
    /** The code is the user's own. */
    public static final int ERROR_OWN_CODE = 1202;
    /** The user (or the code's sender) is already in a love space. */
    public static final int ERROR_ALREADY_PAIRED = 1203;

    private final Backend backend;
    private final SecureRandom random = new SecureRandom();
    /** User id to the user's code, and back. */
    private final Map<Long, String> codeOfUser = new HashMap<>();
    private final Map<String, Long> userOfCode = new HashMap<>();

    public PairingEndpoints(Backend backend) {
        this.backend = backend;
    }

    /** Where the "invitation accepted" notice goes (the XMPP side; nothing is sent while it is not started). */
    private XmppServer xmpp;

    public void setXmpp(XmppServer xmpp) {
        this.xmpp = xmpp;
    }

    /** /v5/invitation/code/create: access_token; the user's code as invitation_code. */
    public Map<String, Object> createCode(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            if (me.loveSpaceId != 0) {
                return Backend.error(ERROR_ALREADY_PAIRED, "You are already in a love space");
            }
            String code = codeOfUser.get(me.userId);
            if (code == null) {
                do {
                    code = String.valueOf(100000 + random.nextInt(900000));
                } while (userOfCode.containsKey(code));
                codeOfUser.put(me.userId, code);
                userOfCode.put(code, me.userId);
            }
            Map<String, Object> reply = Backend.ok();
            reply.put("invitation_code", code);
            return reply;
        }
    }

    /** /v5/invitation/sender: access_token, invitation_code; the sender's user_name, head_url, sender_gender. */
    public Map<String, Object> sender(Map<String, String> p) {
        synchronized (backend) {
            if (backend.authorize(p) == null) {
                return Backend.tokenError();
            }
            String code = p.get("invitation_code");
            if (Backend.isEmpty(code)) {
                return Backend.error(Backend.ERROR_BAD_PARAMS, "Please enter the invitation code");
            }
            Long senderId = userOfCode.get(code);
            Backend.Account sender = senderId == null ? null : backend.account(senderId);
            if (sender == null) {
                return Backend.error(ERROR_UNKNOWN_CODE, "This invitation code doesn't exist");
            }
            Map<String, Object> reply = Backend.ok();
            reply.put("user_name", sender.userName);
            reply.put("head_url", sender.headUrl);
            reply.put("sender_gender", sender.gender);
            return reply;
        }
    }

    /**
     * /v5/invitation/code/commit: access_token, invitation_code. Pairs the user with the code's
     * sender in a new love space; the code is used up. Refused for an unknown code, the user's own
     * code, or when either is already paired.
     */
    public Map<String, Object> commit(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            String code = p.get("invitation_code");
            if (Backend.isEmpty(code)) {
                return Backend.error(Backend.ERROR_BAD_PARAMS, "Please enter the invitation code");
            }
            Long senderId = userOfCode.get(code);
            Backend.Account sender = senderId == null ? null : backend.account(senderId);
            if (sender == null) {
                return Backend.error(ERROR_UNKNOWN_CODE, "This invitation code doesn't exist");
            }
            if (sender.userId == me.userId) {
                return Backend.error(ERROR_OWN_CODE, "This is your own invitation code; send it to your partner");
            }
            if (me.loveSpaceId != 0) {
                return Backend.error(ERROR_ALREADY_PAIRED, "You are already in a love space");
            }
            if (sender.loveSpaceId != 0) {
                return Backend.error(ERROR_ALREADY_PAIRED, "The sender of this code is already in a love space");
            }
            if (backend.createSpace(sender.userId, me.userId) == 0) {
                return Backend.error(ERROR_ALREADY_PAIRED, "The love space couldn't be opened");
            }
            userOfCode.remove(code);
            codeOfUser.remove(sender.userId);
            String myCode = codeOfUser.remove(me.userId);
            if (myCode != null) {
                userOfCode.remove(myCode);
            }
            notifyAccepted(sender, me);
            return Backend.ok();
        }
    }

    /**
     * /v5/space/info: as /v1/space/info, but an unpaired user gets a space too, with
     * love_space_id 0 (the Rx screens read "no space yet" from that id).
     */
    public Map<String, Object> spaceInfo(Map<String, String> p) {
        Map<String, Object> reply = backend.spaceInfo(p);
        if (Integer.valueOf(Backend.RESULT_OK).equals(reply.get("result")) && !reply.containsKey("space")) {
            Map<String, Object> space = new LinkedHashMap<>();
            space.put("love_space_id", 0);
            reply.put("space", space);
        }
        return reply;
    }

    /**
     * Tells the code's sender, if online over XMPP, that the invitation was accepted: a chat
     * notice of type 16 (pairing), subType 2, status 1 (paired), op 1 (the love space changed).
     */
    private void notifyAccepted(Backend.Account sender, Backend.Account accepter) {
        if (xmpp == null || !xmpp.isStarted()) {
            return;
        }
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("type", 16);
        fields.put("subType", 2);
        fields.put("status", 1);
        fields.put("op", 1);
        fields.put("count", 1);
        xmpp.push(sender.userId, "chat", fields, accepter.userName + " accepted your invitation. You are a couple now!");
    }
}
