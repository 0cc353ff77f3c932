/*
 * Holds the in-app purchase catalogue as the nested PayItem enum. Each constant fixes a pack's
 * kind, store id, display title, description, price text and SKU. Callers resolve a product from a
 * store id through getItemByPayId, or translate a SKU back to a store id through
 * getProductIdBySku. Both methods scan the constants in declaration order and share no mutable
 * state. Every listed constant has the same string for payId and sku, so the SKU lookup returns
 * its own argument whenever it finds a match.
 */
package com.common.ad.googlepay;

/**
 * The pay module's constants.
 */
public class PayConstant {

/**
 * Order matters only to the lookups, which return the first match. The payIds and SKUs are all
 * distinct across the 46 constants, so no entry shadows another.
 */
public enum PayItem {

    /**
     * Arguments follow the constructor order: type, payId, title, des, price, sku. Only
     * a_adfreepack1, a_adfreepack and a_removeads pass type 2; every other constant passes 1.
     */
    a_superrefresh(1, "color.match.line.connect.brain.puzzle.superrefresh", "Super Refresh", "25 Refresh", "9.99", "color.match.line.connect.brain.puzzle.superrefresh"),
    a_supershovel(1, "color.match.line.connect.brain.puzzle.supershovel", "Super Shovel", "25 Shovels", "9.99", "color.match.line.connect.brain.puzzle.supershovel"),
    a_floraldeal(1, "color.match.line.connect.brain.puzzle.floraldeal", "Floral Deal", "100 Coins few items.", "1.99", "color.match.line.connect.brain.puzzle.floraldeal"),
    a_gourmetdeal(1, "color.match.line.connect.brain.puzzle.gourmetdeal", "Gourmet Deal", "200 Coinsfew items.", "2.99", "color.match.line.connect.brain.puzzle.gourmetdeal"),
    a_growerpark(1, "color.match.line.connect.brain.puzzle.growerpark", "Gardener Pack", "300 Coins few items.", "5.99", "color.match.line.connect.brain.puzzle.growerpark"),
    a_musicdeal(1, "color.match.line.connect.brain.puzzle.musicdeal", "Music Deal", "300 Coinsfew items.", "3.99", "color.match.line.connect.brain.puzzle.musicdeal"),
    a_superdeal(1, "color.match.line.connect.brain.puzzle.superdeal", "Super Deal", "300 Coinsfew items.", "4.99", "color.match.line.connect.brain.puzzle.superdeal"),
    a_superhammer(1, "color.match.line.connect.brain.puzzle.superhammer", "Super Hammer", "50 Hammers", "9.99", "color.match.line.connect.brain.puzzle.superhammer"),
    a_travelerdeal(1, "color.match.line.connect.brain.puzzle.travelerdeal", "Traveler Deal", "100 Coinsfew items.", "1.99", "color.match.line.connect.brain.puzzle.travelerdeal"),
    a_buyallgift(1, "color.match.line.connect.brain.puzzle.buyallgift", "Buy All Gift", "You can get 3 festive gift packs.", "8.99", "color.match.line.connect.brain.puzzle.buyallgift"),
    a_surprisepack1(1, "color.match.line.connect.brain.puzzle.surprisepack1", "Surprise Pack1", "Contains 1500 Coins and some items.", "1.99", "color.match.line.connect.brain.puzzle.surprisepack1"),
    a_surprisepack2(1, "color.match.line.connect.brain.puzzle.surprisepack2", "Surprise Pack2", "Contains 2500 Coins and some items.", "2.99", "color.match.line.connect.brain.puzzle.surprisepack2"),
    a_valentinesgift1(1, "color.match.line.connect.brain.puzzle.valentinesgift1", "Festive Gift Pack 1", "Contains 100 Coins and few items.", "1.99", "color.match.line.connect.brain.puzzle.valentinesgift1"),
    a_valentinesgift2(1, "color.match.line.connect.brain.puzzle.valentinesgift2", "Festive Gift Pack 2", "Contains 300 Coins and few items.", "3.99", "color.match.line.connect.brain.puzzle.valentinesgift2"),
    a_valentinesgift3(1, "color.match.line.connect.brain.puzzle.valentinesgift3", "Festive Gift Pack 3", "Contains 600 Coins and some items.", "6.99", "color.match.line.connect.brain.puzzle.valentinesgift3"),
    a_adfreepack1(2, "color.match.line.connect.brain.puzzle.adfreepack1", "Ad Free Pack1", "Ad-free privilege 100 Coins and few items.", "1.99", "color.match.line.connect.brain.puzzle.adfreepack1"),
    a_1000coins(1, "color.match.line.connect.brain.puzzle.1000coins", "1000 coins", "Youll get 1000 coins", "1.99", "color.match.line.connect.brain.puzzle.1000coins"),
    a_100coins(1, "color.match.line.connect.brain.puzzle.100coins", "Coin Pack 1", "Youll get 100 coins", "1.99", "color.match.line.connect.brain.puzzle.100coins"),
    a_12000coins(1, "color.match.line.connect.brain.puzzle.12000coins", "12000 coins", "Youll get 12000 coins", "19.99", "color.match.line.connect.brain.puzzle.12000coins"),
    a_12500coins(1, "color.match.line.connect.brain.puzzle.12500coins", "Coin Pack 6", "Youll get 12500 coins", "99.99", "color.match.line.connect.brain.puzzle.12500coins"),
    a_2000coins(1, "color.match.line.connect.brain.puzzle.2000coins", "Coin Pack 4", "Youll get 1600 coins", "14.99", "color.match.line.connect.brain.puzzle.2000coins"),
    a_25000coins(1, "color.match.line.connect.brain.puzzle.25000coins", "25000 coins", "Youll get 25000 coins", "39.99", "color.match.line.connect.brain.puzzle.25000coins"),
    a_2600coins(1, "color.match.line.connect.brain.puzzle.2600coins", "2600 coins", "Youll get 2600 coins", "4.99", "color.match.line.connect.brain.puzzle.2600coins"),
    a_300coins(1, "color.match.line.connect.brain.puzzle.300coins", "Coin Pack 2", "Youll get 300 coins", "4.99", "color.match.line.connect.brain.puzzle.300coins"),
    a_3500coins(1, "color.match.line.connect.brain.puzzle.3500coins", "Coin Pack 5", "Youll get 3500 coins", "29.99", "color.match.line.connect.brain.puzzle.3500coins"),
    a_5500coins(1, "color.match.line.connect.brain.puzzle.5500coins", "5500 coins", "Youll get 5500 coins", "9.99", "color.match.line.connect.brain.puzzle.5500coins"),
    a_65000coins(1, "color.match.line.connect.brain.puzzle.65000coins", "65000 coins", "Youll get 65000 coins", "69.99", "color.match.line.connect.brain.puzzle.65000coins"),
    a_800coins(1, "color.match.line.connect.brain.puzzle.800coins", "Coin Pack 3", "Youll get 800 coins", "8.99", "color.match.line.connect.brain.puzzle.800coins"),
    a_adfreepack(2, "color.match.line.connect.brain.puzzle.adfreepack", "Ad-Free Pack", "Contains ad-free privilege 300 Coins and few items.", "5.99", "color.match.line.connect.brain.puzzle.adfreepack"),
    a_bestvalue1(1, "color.match.line.connect.brain.puzzle.bestvalue1", "Master Pack", "8000 Coins Stamina for 1440m few items.", "99.99", "color.match.line.connect.brain.puzzle.bestvalue1"),
    a_endlesstreasure(1, "color.match.line.connect.brain.puzzle.endlesstreasure", "Endless Treasure 1", "Contains 100 Coins and few items.", "2.99", "color.match.line.connect.brain.puzzle.endlesstreasure"),
    a_endlesstreasure2(1, "color.match.line.connect.brain.puzzle.endlesstreasure2", "Endless Treasure 2", "Contains 450 Coins and few items.", "6.99", "color.match.line.connect.brain.puzzle.endlesstreasure2"),
    a_endlesstreasure3(1, "color.match.line.connect.brain.puzzle.endlesstreasure3", "Endless Treasure 3", "Contains 750 Coins and few items.", "9.99", "color.match.line.connect.brain.puzzle.endlesstreasure3"),
    a_endlesstreasure4(1, "color.match.line.connect.brain.puzzle.endlesstreasure4", "Endless Treasure 4", "Contains 1150 Coins and few items.", "13.99", "color.match.line.connect.brain.puzzle.endlesstreasure4"),
    a_endlesstreasure5(1, "color.match.line.connect.brain.puzzle.endlesstreasure5", "Endless Treasure 5", "Contains 1400 Coins and some items.", "15.99", "color.match.line.connect.brain.puzzle.endlesstreasure5"),
    a_firsttopuppack(1, "color.match.line.connect.brain.puzzle.firsttopuppack", "First Time Offer", "100 Coins Stamina for 15m few items.", "1.99", "color.match.line.connect.brain.puzzle.firsttopuppack"),
    a_flowerpass(1, "color.match.line.connect.brain.puzzle.flowerpass", "Flower Pass", "Contains many items.", "9.99", "color.match.line.connect.brain.puzzle.flowerpass"),
    a_piggybank(1, "color.match.line.connect.brain.puzzle.piggybank", "Piggy Bank 1", "Open to get the stored gold.", "2.99", "color.match.line.connect.brain.puzzle.piggybank"),
    a_piggybank2(1, "color.match.line.connect.brain.puzzle.piggybank2", "Piggy Bank 2", "Open to get the stored gold.", "4.99", "color.match.line.connect.brain.puzzle.piggybank2"),
    a_piggybank3(1, "color.match.line.connect.brain.puzzle.piggybank3", "Piggy Bank 3", "Open to get the stored gold.", "7.99", "color.match.line.connect.brain.puzzle.piggybank3"),
    a_piggybank4(1, "color.match.line.connect.brain.puzzle.piggybank4", "Piggy Bank 4", "Open to get the stored gold.", "9.99", "color.match.line.connect.brain.puzzle.piggybank4"),
    a_piggybank5(1, "color.match.line.connect.brain.puzzle.piggybank5", "Piggy Bank 5", "Open to get the stored gold.", "12.99", "color.match.line.connect.brain.puzzle.piggybank5"),
    a_popularoffer1(1, "color.match.line.connect.brain.puzzle.popularoffer1", "Designer Pack", "1600 Coins Stamina for 120m few items.", "19.99", "color.match.line.connect.brain.puzzle.popularoffer1"),
    a_popularoffer3(1, "color.match.line.connect.brain.puzzle.popularoffer3", "Artist Pack", "3500 Coins Stamina for 720m few items.", "39.99", "color.match.line.connect.brain.puzzle.popularoffer3"),
    a_removeads(2, "color.match.line.connect.brain.puzzle.removeads", "Remove ADS", "Remove all interstitial ads in the game", "3.99", "color.match.line.connect.brain.puzzle.removeads"),
    a_specialoffer(1, "color.match.line.connect.brain.puzzle.specialoffer", "Grower Pack", "800 Coins Stamina for 30m few items.", "9.99", "color.match.line.connect.brain.puzzle.specialoffer");



    public final int type;// 1: regular pack, 2: ad-removal pack
    /**
     * Store-side product identifier that getItemByPayId matches with exact, case-sensitive
     * String.equals.
     */
    public final String payId;
    public final String title;
    /**
     * Player-facing text kept as written. Neither lookup reads it, so the counts it mentions have
     * no effect on matching.
     */
    public final String des;

    /**
     * Price is kept as display text such as "9.99", with no currency attached. Nothing here parses
     * it, so any arithmetic needs an explicit conversion first.
     */
    public final String price;

    /**
     * Stored independently of payId by the constructor, though every constant here passes the same
     * value for both.
     */
    public final String sku;

    /**
     * Runs once per constant when the enum loads. All fields are final, so an entry cannot change
     * afterwards.
     */
    PayItem(int type, String payId, String title, String des, String price, String sku) {
        this.type = type;
        this.payId = payId;
        this.title = title;
        this.des = des;
        this.price = price;
        this.sku = sku;
    }

    /**
     * Does a linear scan over values(), which builds a new array on each call, and returns the
     * first constant whose payId equals the argument, or null when none does. A null argument
     * matches nothing, because it is only ever passed to equals, so it also yields null. For
     * example, getItemByPayId(a_removeads.payId) returns a_removeads, whose type is 2.
     */
    public static PayItem getItemByPayId(String payId) {
        for (PayItem item : PayItem.values()) {
            if (item.payId.equals(payId)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Maps a SKU to the matching constant's payId. On a miss it returns the empty string rather
     * than null, unlike getItemByPayId, so callers should test isEmpty instead of null. A null sku
     * also yields "", since it only appears as the argument to equals. For example, passing
     * a_piggybank3.sku returns the identical string, because that constant's payId and sku are
     * equal.
     */
    public static String getProductIdBySku(String sku) {
        for (PayItem item : PayItem.values()) {
            if (item.sku.equals(sku)) {
                return item.payId;
            }
        }
        return "";
    }
}
}
