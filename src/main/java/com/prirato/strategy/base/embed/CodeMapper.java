/*
 * Translates a numeric code string into two other code sets through fixed switch tables. Both
 * methods are stateless, so they keep and read no shared data.
 */
package com.prirato.strategy.base.embed;

public class CodeMapper {
    /**
     * Maps each of the inputs "1" to "58" to a different output, and no mapped output equals the
     * fallback "99", so a caller can tell an unknown code from a known one. The table is not in
     * order: for example "1" becomes "9" and "7" becomes "0", while "2" and "25" map to
     * themselves.
     */
    public static String toPlatformCode(String code) {
        String platformCode;
        // A switch on a String compares with equals, so only exact text matches: " 1" or "01" fall
        // to the default. A null code throws NullPointerException before any case is tried.
        switch (code) {
            // Each case assigns a value and then breaks. Dropping a break would fall through and
            // overwrite the value with the next case's code.
            case "1":
                platformCode = "9";
                break;
            case "2":
                platformCode = "2";
                break;
            case "3":
                platformCode = "4";
                break;
            case "4":
                platformCode = "10";
                break;
            case "5":
                platformCode = "3";
                break;
            case "6":
                platformCode = "8";
                break;
            case "7":
                platformCode = "0";
                break;
            case "8":
                platformCode = "6";
                break;
            case "9":
                platformCode = "22";
                break;
            case "10":
                platformCode = "18";
                break;
            case "11":
                platformCode = "17";
                break;
            case "12":
                platformCode = "11";
                break;
            case "13":
                platformCode = "1";
                break;
            case "14":
                platformCode = "31";
                break;
            case "15":
                platformCode = "32";
                break;
            case "16":
                platformCode = "26";
                break;
            case "17":
                platformCode = "12";
                break;
            case "18":
                platformCode = "19";
                break;
            case "19":
                platformCode = "20";
                break;
            case "20":
                platformCode = "33";
                break;
            case "21":
                platformCode = "34";
                break;
            case "22":
                platformCode = "35";
                break;
            case "23":
                platformCode = "24";
                break;
            case "24":
                platformCode = "30";
                break;
            case "25":
                platformCode = "25";
                break;
            case "26":
                platformCode = "28";
                break;
            case "27":
                platformCode = "29";
                break;
            case "28":
                platformCode = "27";
                break;
            case "29":
                platformCode = "36";
                break;
            case "30":
                platformCode = "38";
                break;
            case "31":
                platformCode = "39";
                break;
            case "32":
                platformCode = "40";
                break;
            case "33":
                platformCode = "44";
                break;
            case "34":
                platformCode = "45";
                break;
            case "35":
                platformCode = "46";
                break;
            case "36":
                platformCode = "47";
                break;
            case "37":
                platformCode = "48";
                break;
            case "38":
                platformCode = "51";
                break;
            case "39":
                platformCode = "49";
                break;
            case "40":
                platformCode = "52";
                break;
            case "41":
                platformCode = "53";
                break;
            case "42":
                platformCode = "54";
                break;
            case "43":
                platformCode = "55";
                break;
            case "44":
                platformCode = "56";
                break;
            case "45":
                platformCode = "42";
                break;
            case "46":
                platformCode = "57";
                break;
            case "47":
                platformCode = "5";
                break;
            case "48":
                platformCode = "37";
                break;
            case "49":
                platformCode = "58";
                break;
            case "50":
                platformCode = "59";
                break;
            case "51":
                platformCode = "60";
                break;
            case "52":
                platformCode = "61";
                break;
            case "53":
                platformCode = "50";
                break;
            case "54":
                platformCode = "62";
                break;
            case "55":
                platformCode = "64";
                break;
            case "56":
                platformCode = "63";
                break;
            case "57":
                platformCode = "65";
                break;
            case "58":
                platformCode = "66";
                break;
            // Any code outside "1" to "58" lands here; for example "59" or "abc" both yield "99".
            default:
                platformCode = "99";
                break;
        }
        return platformCode;
    }

    /**
     * Covers only six input codes: "1" gives "0", "2" gives "1", "3" stays "3", "4" gives "2", "7"
     * gives "5" and "8" gives "6". Every other input, including "5" and "6", returns the fallback.
     */
    public static String toLegacyCode(String code) {
        String legacyCode;
        // The same exact-match rule applies as in toPlatformCode, and a null code likewise throws
        // NullPointerException.
        switch (code) {
            case "1":
                legacyCode = "0";
                break;
            case "2":
                legacyCode = "1";
                break;
            case "3":
                legacyCode = "3";
                break;
            case "4":
                legacyCode = "2";
                break;
            case "7":
                legacyCode = "5";
                break;
            case "8":
                legacyCode = "6";
                break;
            // No listed case returns "4", so a result of "4" always means the input matched none
            // of the six cases; for example "9" gives "4".
            default:
                legacyCode = "4";
                break;
        }
        return legacyCode;
    }
}
