package com.solrefen.entity;

/**
 * 记账条目 (an item of TallListRespondBean; no fields are read yet).
 */
public class Tally {
}
