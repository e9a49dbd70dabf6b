/*
 * Cloud reply whose rows are hash records; it overrides getData with a settable list of
 * HashResponseVO.
 */
package com.zenrivio.scor.cloud.response;

import java.util.List;

public class CloudHashResponse extends CloudResponse
{
    private List<HashResponseVO> data;

    public List<HashResponseVO> getData(){
        return data;
    }
    
    public void setData(List<HashResponseVO> data){
        this.data = data;
    }
}
