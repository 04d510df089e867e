/*
 * Price options for one-on-one sessions plus two balances; prices starts as an empty list, so
 * reads before any assignment see no null.
 */
package com.selmerel.yousheng.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一对一句价格
 */
public class OneVsOnePrice implements Serializable {

    public List<PriceItem> prices = new ArrayList<>();
    public float blueAmount;//黑钻
    public float goldAmount;//金币

    public static class PriceItem implements Serializable {
        public String label;
        public int amount;
    }
}
