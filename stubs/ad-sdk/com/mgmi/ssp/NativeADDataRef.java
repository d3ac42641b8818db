// Stand-in for the ad SDK: data of a pause ad (the stand-in serves no pause ads).
package com.mgmi.ssp;

public class NativeADDataRef {
}
