package com.solrefen.entity;

/**
 * 交易记录 (an item of RecordListRespondBean; no fields are read yet).
 */
public class Record {
}
