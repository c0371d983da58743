package com.talvotro.welove.api;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of a request. Each public getter of a subclass is one form parameter, named in
 * snake_case (getLoveSpaceId -> love_space_id); null values are left out. Every request can carry
 * the user's access token. A send made with an API path (such as "/v1/user/info/update") goes to
 * that path when it is sent through http.HttpManager.
 */
public class BaseSend {

    private final String path;
    private String accessToken;

    public BaseSend() {
        this(null);
    }

    /** A send to the API path. */
    public BaseSend(String path) {
        this.path = path;
    }

    /** The API path given at construction, or null (not a getter, so it is no form parameter). */
    public String requestPath() {
        return path;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /** The form parameters: every non-null getter value, by snake_case name. */
    public Map<String, String> toParams() {
        return paramsOf(this, Object.class);
    }

    /**
     * The non-null getter values of source by snake_case name, leaving out the getters that base
     * (or a class above it) declares.
     */
    static Map<String, String> paramsOf(Object source, Class<?> base) {
        Map<String, String> params = new LinkedHashMap<>();
        for (Method method : source.getClass().getMethods()) {
            String name = method.getName();
            if (!name.startsWith("get") || name.length() == 3 || method.getParameterTypes().length != 0
                    || Modifier.isStatic(method.getModifiers()) || method.getDeclaringClass().isAssignableFrom(base)) {
                continue;
            }
            try {
                Object value = method.invoke(source);
                if (value != null) {
                    params.put(toSnakeCase(name.substring(3)), String.valueOf(value));
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot read " + name + " of " + source.getClass().getName(), e);
            }
        }
        return params;
    }

    private static String toSnakeCase(String property) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < property.length(); i++) {
            char c = property.charAt(i);
            if (Character.isUpperCase(c)) {
                if (i > 0) {
                    sb.append('_');
                }
                sb.append(Character.toLowerCase(c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
