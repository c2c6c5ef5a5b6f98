/*
 * Pairs a dataset name with a Condition. The condition is never null: it starts as a new
 * always-false Condition, and setCondition(null) replaces it with a fresh one.
 */
package com.zaltetia.model;

/**
 * 表示一个限制条件，包括两方面：数据集名称和查询条件。
 *
 */
public class Restriction extends Entity {
    // 数据集名称
    protected String name;
    // 限制条件
    protected Condition condition;

    public Restriction() {
        this.name = null;
        this.condition = new Condition();
    }

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public void setCondition(Condition value) {
        if (value == null) {
            this.condition = new Condition();
        } else {
            this.condition = value;
        }
    }

    public Condition getCondition() {
        return this.condition;
    }
}
