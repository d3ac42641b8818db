package com.cyvenor.data.aphone.core.bean;

import java.util.List;

public class OffLineHbBean extends EventBean {
    public String bsid;
    public String act;
    public String ap;
    public String cid;
    public String vid;
    public String plid;
    public String cpn;
    public String pt;

    public String istry;
    public String bid;
    public String def;

    public String pay;

    public String bdid;

    public String cf;
    public String vts;

    public String suuid;
    public List<HbListBean> listBeen;

}
