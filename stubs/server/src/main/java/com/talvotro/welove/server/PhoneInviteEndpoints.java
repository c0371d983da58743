package com.talvotro.welove.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The old invitation by phone number of the backend stand-in: the user's own phone number (with
 * its area code), invitations sent to a partner's phone number, and the list of the invitations
 * the user sent and those sent to the user's number. Two users who invite each other's number are
 * put into one love space (as accepting an invitation code does). All need a valid access_token.
 */
public class PhoneInviteEndpoints {

    /** Another account already has this phone number. */
    public static final int ERROR_PHONE_TAKEN = 1401;

    /** One invitation: who sent it, to which number. */
    private static class Invitation {
        long inviterId;
        String phoneNumber;
        String areaCode;
    }

    private final Backend backend;
    /** User id to the area code of the user's phone number (the number is on the account). */
    private final Map<Long, String> areaCodes = new HashMap<>();
    /** Every invitation, oldest first. */
    private final List<Invitation> invitations = new ArrayList<>();

    /** Where the invitation notices go (the XMPP side; nothing is sent while it is not started). */
    private XmppServer xmpp;

    public PhoneInviteEndpoints(Backend backend) {
        this.backend = backend;
    }

    public void setXmpp(XmppServer xmpp) {
        this.xmpp = xmpp;
    }

    /**
     * /v1/user/phone/check: access_token, phone_number (digits), area_code. Stores the number as the
     * user's own, unless another account has it.
     */
    public Map<String, Object> checkPhone(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            String number = p.get("phone_number");
            String areaCode = areaCodeOf(p);
            if (Backend.isEmpty(number)) {
                return Backend.error(Backend.ERROR_BAD_PARAMS, "Please enter your phone number");
            }
            for (Map.Entry<Long, String> entry : areaCodes.entrySet()) {
                Backend.Account other = backend.account(entry.getKey());
                if (other != null && other.userId != me.userId && number.equals(other.phoneNumber)
                        && areaCode.equals(entry.getValue())) {
                    return Backend.error(ERROR_PHONE_TAKEN, "This phone number is used by another account");
                }
            }
            me.phoneNumber = number;
            areaCodes.put(me.userId, areaCode);
            return Backend.ok();
        }
    }

    /**
     * /v1/invite/send: access_token, invitee_phone_number (digits), area_code. Records an invitation
     * from the user to that number; inviting the same number again makes it the newest.
     */
    public Map<String, Object> send(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            String number = p.get("invitee_phone_number");
            if (Backend.isEmpty(number)) {
                return Backend.error(Backend.ERROR_BAD_PARAMS, "Please enter your partner's phone number");
            }
            String areaCode = areaCodeOf(p);
            invitations.removeIf(i -> i.inviterId == me.userId && i.phoneNumber.equals(number)
                    && i.areaCode.equals(areaCode));
            Invitation invitation = new Invitation();
            invitation.inviterId = me.userId;
            invitation.phoneNumber = number;
            invitation.areaCode = areaCode;
            invitations.add(invitation);
            Backend.Account invitee = accountWithNumber(number, areaCode);
            if (invitee != null && invitee.userId != me.userId) {
                if (hasInvited(invitee.userId, me) && backend.createSpace(invitee.userId, me.userId) != 0) {
                    // both asked for each other: they are a couple now
                    invitations.removeIf(i -> i.inviterId == me.userId || i.inviterId == invitee.userId);
                    notifyInvite(invitee, 1, me.userName + " accepted your invitation. You are a couple now!");
                    notifyInvite(me, 1, invitee.userName + " accepted your invitation. You are a couple now!");
                } else {
                    notifyInvite(invitee, 0, me.userName + " invited you to pair");
                }
            }
            return Backend.ok();
        }
    }

    /**
     * /v1/invite/list: access_token. The user's phone_number and area_code, invite_info (the
     * invitations the user sent, newest first: invitee_phone_number, area_code) and invited_info
     * (the invitations sent to the user's number, newest first: inviter_name, inviter_phone_number).
     */
    public Map<String, Object> list(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            String myAreaCode = areaCodes.get(me.userId);
            List<Object> sent = new ArrayList<>();
            List<Object> received = new ArrayList<>();
            for (int i = invitations.size() - 1; i >= 0; i--) {
                Invitation invitation = invitations.get(i);
                if (invitation.inviterId == me.userId) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("invitee_phone_number", invitation.phoneNumber);
                    item.put("area_code", invitation.areaCode);
                    sent.add(item);
                } else if (!Backend.isEmpty(me.phoneNumber) && invitation.phoneNumber.equals(me.phoneNumber)
                        && invitation.areaCode.equals(myAreaCode)) {
                    Backend.Account inviter = backend.account(invitation.inviterId);
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("inviter_name", inviter == null ? "" : inviter.userName);
                    item.put("inviter_phone_number", inviter == null ? "" : inviter.phoneNumber);
                    received.add(item);
                }
            }
            Map<String, Object> reply = Backend.ok();
            reply.put("phone_number", me.phoneNumber);
            reply.put("area_code", myAreaCode == null ? "" : myAreaCode);
            reply.put("invite_info", sent);
            reply.put("invited_info", received);
            return reply;
        }
    }

    /** The account whose own phone number (stored by checkPhone) is this number with this area code, or null. */
    private Backend.Account accountWithNumber(String number, String areaCode) {
        for (Map.Entry<Long, String> entry : areaCodes.entrySet()) {
            Backend.Account account = backend.account(entry.getKey());
            if (account != null && number.equals(account.phoneNumber) && areaCode.equals(entry.getValue())) {
                return account;
            }
        }
        return null;
    }

    /** Whether the user invited the other account's own phone number. */
    private boolean hasInvited(long userId, Backend.Account other) {
        String otherAreaCode = areaCodes.get(other.userId);
        for (Invitation invitation : invitations) {
            if (invitation.inviterId == userId && invitation.phoneNumber.equals(other.phoneNumber)
                    && invitation.areaCode.equals(otherAreaCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tells the user, if online over XMPP, about an invitation: a chat notice of type 16 (pairing)
     * with op 0 (an invitation came: reload the list) or op 1 (the love space changed: paired).
     */
    private void notifyInvite(Backend.Account user, int op, String text) {
        if (xmpp == null || !xmpp.isStarted()) {
            return;
        }
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("type", 16);
        if (op == 1) {
            // as PairingEndpoints' notice of an accepted invitation: subType 2, status 1 (paired)
            fields.put("subType", 2);
            fields.put("status", 1);
        }
        fields.put("op", op);
        fields.put("count", 1);
        xmpp.push(user.userId, "chat", fields, text);
    }

    /** The request's area_code, China's (86) when none is given. */
    private static String areaCodeOf(Map<String, String> p) {
        return Backend.isEmpty(p.get("area_code")) ? "86" : p.get("area_code");
    }
}
