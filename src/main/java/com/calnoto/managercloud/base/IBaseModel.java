package com.calnoto.managercloud.base;

/**
*   model统一接口
*/
public interface IBaseModel {

}
