/*
 * String constants for five-digit codes, each named CODE_ followed by exactly its own value, so a
 * name and its value must always change together. Because the values are Strings, callers matching
 * a code must use equals rather than ==, which compares references. The constants fall into 80xxx,
 * 81xxx and 82xxx families, but declaration order does not follow the numbers.
 */
package com.talritra.appstore.constant;

public class ApiCode {
    /**
     * This first group mixes the 81xxx and 82xxx families. Before adding a code, search the whole
     * class, because related values may sit in other groups; 81001, for example, is declared last.
     */
    public static final String CODE_81002 = "81002";
    public static final String CODE_81003 = "81003";

    public static final String CODE_82011 = "82011";

    public static final String CODE_81000 = "81000";

    public static final String CODE_81004 = "81004";

    public static final String CODE_82000 = "82000";

    public static final String CODE_82001 = "82001";

    public static final String CODE_82010 = "82010";

    public static final String CODE_82007 = "82007";

    public static final String CODE_82006 = "82006";


    /**
     * Here the 802xx codes run first, followed by stray 801xx, 800xx and 820xx entries and two
     * 803xx ones, so position tells nothing about value.
     */
    public static final String CODE_80200 = "80200";

    public static final String CODE_80211 = "80211";

    public static final String CODE_80213 = "80213";

    public static final String CODE_80201 = "80201";

    public static final String CODE_80212 = "80212";

    public static final String CODE_80227 = "80227";

    public static final String CODE_80228 = "80228";

    public static final String CODE_80229 = "80229";

    public static final String CODE_80205 = "80205";

    public static final String CODE_80220 = "80220";

    public static final String CODE_80221 = "80221";

    public static final String CODE_80224 = "80224";

    public static final String CODE_80223 = "80223";

    public static final String CODE_80225 = "80225";

    public static final String CODE_80109 = "80109";

    public static final String CODE_82009 = "82009";

    public static final String CODE_80009 = "80009";

    public static final String CODE_82012 = "82012";

    public static final String CODE_82013 = "82013";

    public static final String CODE_82008 = "82008";

    public static final String CODE_82014 = "82014";

    public static final String CODE_80311 = "80311";

    public static final String CODE_80312 = "80312";


    /**
     * More 82xxx codes mixed with the 803xx run and single 802xx and 820xx entries.
     */
    public static final String CODE_82101 = "82101";

    public static final String CODE_82015 = "82015";

    public static final String CODE_82100 = "82100";

    public static final String CODE_80320 = "80320";

    public static final String CODE_80321 = "80321";

    public static final String CODE_80322 = "80322";

    public static final String CODE_80323 = "80323";

    public static final String CODE_80302 = "80302";

    public static final String CODE_80324 = "80324";

    public static final String CODE_80233 = "80233";

    public static final String CODE_82004 = "82004";

    public static final String CODE_82102 = "82102";

    /**
     * From here through 80016 the values ascend; the 801xx and 802xx entries after that run are
     * unordered.
     */
    public static final String CODE_80000 = "80000";

    public static final String CODE_80001 = "80001";

    public static final String CODE_80002 = "80002";

    public static final String CODE_80003 = "80003";

    public static final String CODE_80004 = "80004";

    public static final String CODE_80008 = "80008";

    public static final String CODE_80011 = "80011";

    public static final String CODE_80012 = "80012";

    public static final String CODE_80013 = "80013";

    public static final String CODE_80014 = "80014";

    public static final String CODE_80015 = "80015";

    public static final String CODE_80016 = "80016";

    public static final String CODE_80104 = "80104";

    public static final String CODE_80105 = "80105";

    public static final String CODE_80222 = "80222";

    public static final String CODE_80101 = "80101";

    public static final String CODE_80112 = "80112";

    public static final String CODE_80102 = "80102";

    public static final String CODE_80113 = "80113";

    public static final String CODE_80114 = "80114";

    public static final String CODE_80110 = "80110";

    public static final String CODE_80111 = "80111";

    public static final String CODE_80119 = "80119";

    public static final String CODE_80118 = "80118";

    /**
     * 81001 sits with no neighbours from its family; 81000 and 81002 through 81004 are declared at
     * the top of the class.
     */
    public static final String CODE_81001 = "81001";
}
