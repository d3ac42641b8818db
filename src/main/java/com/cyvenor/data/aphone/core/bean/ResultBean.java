/*
 * Holds the result and info fields of an interface response, filled through the JsonInterface
 * type.
 */
package com.cyvenor.data.aphone.core.bean;

import com.cyvenor.json.JsonInterface;

/**
 * Class description： 接口返回的Bean
 */

public class ResultBean implements JsonInterface  {


    public String result;
    public String info;

    public ResultBean() {

    }


}
