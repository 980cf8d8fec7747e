package com.sec.uskytecsec.bms.application.bean;

/**
 * 解析返回按数据格式的接口
 */
public interface ParserDTO {
}
