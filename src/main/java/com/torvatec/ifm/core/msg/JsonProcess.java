/*
 * Implements the JSON message format for IMsgProcess by delegating to JsonUtil. It logs each
 * message at info level and turns any failure into an FmException with code 999997.
 */
package com.torvatec.ifm.core.msg;

import com.torvatec.ifm.core.exception.FmException;
import com.torvatec.ifm.core.iface.IMsgProcess;
import com.torvatec.ifm.core.log.FmLog;
import com.torvatec.ifm.core.log.FmLogFactory;
import com.torvatec.ifm.core.msg.json.JsonUtil;

import java.util.List;

/**
 * JSON 报文处理
 */
public class JsonProcess implements IMsgProcess {
    private FmLog log = FmLogFactory.getFmLog(JsonProcess.class);

    /*
     * (non-Javadoc)
     * 
     * @see com.torvatec.ifm.core.iface.IMsgProcess#msgFormat(java.lang.Object)
     */
    @Override
    public String msgFormat(Object obj) throws FmException {
        String msg = null;
        try {
            msg = JsonUtil.objectToJson(obj);
            log.info("jsonProcess msgFormat:" + msg);
            return msg;
        } catch (Exception e) {
            // The caught exception is not passed on, so callers see only the code.
            throw new FmException("999997");
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torvatec.ifm.core.iface.IMsgProcess#msgUnFormat(java.lang.String,
     * java.lang.Class)
     */
    @Override
    public <T> List<T> msgUnFormat(String message, Class<T> cls)
            throws FmException {
        try {
            // cls.getName() runs inside the try, so a null class also ends as code 999997.
            log.info("jsonProcess unMsgFormat:" + message + " to "
                    + cls.getName());
            // Returns a list even for a single JSON object; JsonUtil.jsonToObject decides the
            // element types.
            return JsonUtil.jsonToObject(message, cls);
        } catch (Exception e) {
            throw new FmException("999997");
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torvatec.ifm.core.iface.IMsgProcess#getMsgType()
     */
    @Override
    public String getMsgType() {
        return "JSON";
    }

}
