/*
 * Wraps a list of complaint records; the list is stored by reference and is null until setData is
 * called.
 */
package com.ixbetec.studeasetest.model;

import java.util.List;

public class Compliants{
    private List<Compliant> data;

    public void setData(List<Compliant> data){
        this.data = data;
    }

    public List<Compliant> getData(){
        return data;
    }

    @Override
    public String toString(){
        return
                "Compliants{" +
                        "data = '" + data + '\'' +
                        "}";
    }
}
