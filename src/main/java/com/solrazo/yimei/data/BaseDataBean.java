package com.solrazo.yimei.data;

import java.io.Serializable;

/**
 * 接口请求下来的 Data类的父类。
 */
public class BaseDataBean implements Serializable{

}
