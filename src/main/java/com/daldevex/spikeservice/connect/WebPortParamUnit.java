/*
 * Passes the fixed name "act" and the given action value to ParamUnit.
 */
package com.daldevex.spikeservice.connect;

public final class WebPortParamUnit extends ParamUnit {

    public WebPortParamUnit(String act) {
        super("act", act);
    }

}
