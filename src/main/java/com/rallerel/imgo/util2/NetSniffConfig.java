/*
 * Holds the network sniff settings as plain static fields that other code sets and reads.
 */
package com.rallerel.imgo.util2;

public class NetSniffConfig {
    /**
     * 0 turns the network sniff off.
     */
    public static int sniffSwitch;
    public static String sniffKeyword;
}
