package com.calnoto.managercloud.base;

/**
*   model抽象类
*/
public abstract class BaseModel {

}
