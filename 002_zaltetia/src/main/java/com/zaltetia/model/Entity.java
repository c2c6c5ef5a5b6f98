package com.zaltetia.model;

/**
 * 所有数据模型对象的抽象基类。
 */
public abstract class Entity {
}
