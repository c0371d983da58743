package com.talvotro.welove.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Binding a phone number with a text-message code. /v5/code/send makes a six-digit code for the
 * number (a mainland mobile number: 1 and ten more digits) and "texts" it: this stand-in has no
 * SMS gateway, so the message waits in its outbox, GET /sms/outbox?phone=..., where a tester
 * reads it. /v5/code/verify checks the code and binds the number to the account.
 */
public class PhoneCodeEndpoints {

    /** The number is not a mobile number. */
    public static final int ERROR_BAD_PHONE = 1501;
    /** No code was sent to this number, or the code is wrong. */
    public static final int ERROR_WRONG_CODE = 1502;

    private final Backend backend;
    private final SecureRandom random = new SecureRandom();
    /** Phone number to the last code sent to it. */
    private final Map<String, String> codes = new HashMap<>();

    public PhoneCodeEndpoints(Backend backend) {
        this.backend = backend;
    }

    /** /v5/code/send: access_token, phone_number. */
    public Map<String, Object> send(Map<String, String> p) {
        synchronized (backend) {
            if (backend.authorize(p) == null) {
                return Backend.tokenError();
            }
            String phone = p.get("phone_number");
            if (phone == null || !phone.matches("1\\d{10}")) {
                return Backend.error(ERROR_BAD_PHONE, "Not a mobile number");
            }
            codes.put(phone, String.format("%06d", random.nextInt(1000000)));
            return Backend.ok();
        }
    }

    /** /v5/code/verify: access_token, phone_number, verify_code; binds the number. */
    public Map<String, Object> verify(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            String phone = p.get("phone_number");
            String code = codes.get(phone);
            if (code == null || !code.equals(p.get("verify_code"))) {
                return Backend.error(ERROR_WRONG_CODE, "The code is wrong");
            }
            codes.remove(phone);
            me.phoneNumber = phone;
            Map<String, Object> reply = Backend.ok();
            reply.put("phone_number", phone);
            return reply;
        }
    }

    /** The code last texted to a number, as the message would read ("" when none). */
    public String outbox(String phone) {
        synchronized (backend) {
            String code = codes.get(phone);
            return code == null ? "" : "Your Welove code is " + code;
        }
    }

    /** GET /sms/outbox?phone=...: the stand-in SMS gateway's outbox for that number. */
    public void serveOutbox(HttpExchange exchange) throws IOException {
        try {
            String phone = "";
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    if (pair.startsWith("phone=")) {
                        phone = URLDecoder.decode(pair.substring(6), "UTF-8");
                    }
                }
            }
            byte[] body = outbox(phone).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }
}
