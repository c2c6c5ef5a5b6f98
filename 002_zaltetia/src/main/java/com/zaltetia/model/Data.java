package com.zaltetia.model;

/**
 * 表示返回结果数据
 *
 */
public class Data extends Entity
{
}
