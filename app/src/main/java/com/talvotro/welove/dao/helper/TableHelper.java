package com.talvotro.welove.dao.helper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SQL that makes a database's tables, read from a class's static String constants: each one
 * that starts with CREATE TABLE is a table's definition, each one that starts with CREATE INDEX
 * (or CREATE UNIQUE INDEX) an index, both keyed by the constant's name.
 */
public class TableHelper {

    private Map<String, String> tableAndSql;
    private Map<String, String> tableIndex;

    public void initTables(Class cls) {
        tableAndSql = new LinkedHashMap<>();
        tableIndex = new LinkedHashMap<>();
        if (cls == null) {
            return;
        }
        for (Field field : cls.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) || field.getType() != String.class) {
                continue;
            }
            try {
                field.setAccessible(true);
                String sql = (String) field.get(null);
                String head = sql == null ? "" : sql.trim().toUpperCase();
                if (head.startsWith("CREATE TABLE")) {
                    tableAndSql.put(field.getName(), sql);
                } else if (head.startsWith("CREATE INDEX") || head.startsWith("CREATE UNIQUE INDEX")) {
                    tableIndex.put(field.getName(), sql);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public Map<String, String> getTableAndSql() {
        return tableAndSql;
    }

    public Map<String, String> getTableIndex() {
        return tableIndex;
    }
}
