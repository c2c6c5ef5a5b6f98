/*
 * Base class for database commands. Each subclass reports its kind through getType as one value of
 * the nested CommandType enum.
 */
package com.zaltetia.model;

public abstract class Command extends Entity {

    public abstract CommandType getType();

    /**
     * 数据库命令的类型
     */

    public enum CommandType {

        INSERT, UPDATE, DELETE, SELECT;

        public static CommandType[] getAll() {
            return CommandType.values().clone();
        }

        /**
         * 从标识字符串获取对应的枚举值
         */
        public static CommandType fromName(String name) {
            // Matching is exact and case-sensitive: "INSERT" works, while "insert" throws
            // IllegalArgumentException.
            return Enum.valueOf(CommandType.class, name);
        }
    }
}
