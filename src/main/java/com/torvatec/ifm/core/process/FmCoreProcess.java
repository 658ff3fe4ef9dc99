/*
 * Sends a request and receives its reply. The payload is formatted to a message string, optionally
 * encrypted with a randomly chosen algorithm and salt, wrapped in an envelope map, and sent
 * through the client communication object. The reply is then unwrapped, decrypted, checked for
 * status prefixes and parsed into a list of the requested type. msgEncrypt builds a CoreBean
 * holding the original message, the chosen algorithm and the salt bytes, and encryptToSendMsg and
 * decryptRetMsg must both receive that same bean, because the reply is decrypted with its
 * algorithm and salt. The execute, downLoadFile and submit entry points follow this order, while
 * the uploadFile overloads send files without encryption and parse the raw reply.
 */
package com.torvatec.ifm.core.process;

import com.torvatec.ifm.core.encrypt.EncryptUtil;
import com.torvatec.ifm.core.exception.FmException;
import com.torvatec.ifm.core.iface.IDownLoadFileProc;
import com.torvatec.ifm.core.iface.IEncrypt;
import com.torvatec.ifm.core.iface.IUploadFileProc;
import com.torvatec.ifm.core.iface.abst.AbsCoreProcess;
import com.torvatec.ifm.core.log.FmLog;
import com.torvatec.ifm.core.log.FmLogFactory;
import com.torvatec.ifm.core.process.bean.CoreBean;
import com.torvatec.ifm.core.process.bean.DownLoadRetBean;
import com.torvatec.ifm.core.process.bean.FormBean;
import com.torvatec.ifm.core.util.FmUtil;
import com.torvatec.ifm.core.util.HexUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FmCoreProcess extends AbsCoreProcess
{
    private FmLog          log             = FmLogFactory.getFmLog(FmCoreProcess.class);
    
    /**
     * Field names of the envelope map built by encryptToSendMsg. decryptRetMsg reads the reply
     * payload back from the KEY_MESSAGE entry.
     */
    private final String KEY_SALT = "iFinMobile_salt";
    private final String KEY_ENCRYPT = "iFinMobile_encrypt";
    private final String KEY_MESSAGE = "iFinMobile_message";
    
    public FmCoreProcess()
    {
                
    }
    
    @Override
    public void init() throws FmException
    {
    }
    
    /**
     * A null from decryptRetMsg, which happens only when the reply starts with "000000:", becomes
     * an empty list instead of being parsed. Error replies surface as FmException from
     * decryptRetMsg before any parsing.
     */
    public <T> List<T> execute(String message, Class<T> retCls, Map<String, String> handMap) throws FmException
    {
        CoreBean corebean = msgEncrypt(message);
        
        String encryptMsg = encryptToSendMsg(corebean);
        
        String encrypRetMessage = getClientCommunication().submitProcess(encryptMsg, handMap);
        
        String retMsg = decryptRetMsg(encrypRetMessage, corebean);
        
        return retMsg == null ? new ArrayList<T>() : getMsgProcess().msgUnFormat(retMsg, retCls);
    }

    /**
     * Formats the map into a message string and reuses the string overload, so the message is
     * encrypted and sent the same way.
     */
    public  <T> List<T> execute(Map<String, Object> map, Class<T> retCls, Map<String, String> handMap) throws FmException
    {
        String proMsg = getMsgProcess().msgFormat(map);
        return execute(proMsg, retCls, handMap);
    }
    
    public  <T> List<T> execute(Object obj, Class<T> retCls, Map<String, String> handMap) throws FmException
    {
        String proMsg = getMsgProcess().msgFormat(obj);
        return execute(proMsg, retCls, handMap);
    }
    
    /**
     * Unlike execute, the reply is parsed directly: no envelope, decryption or "999999:"/"000000:"
     * handling is applied.
     */
    public  <T> List<T> uploadFile(String[] filePaths, Class<T> retCls, IUploadFileProc uploadProc, Map<String, String> handMap) throws FmException
    {
        String retMsg = getClientCommunication().submitProcess(filePaths, uploadProc, handMap);
        return getMsgProcess().msgUnFormat(retMsg, retCls);
    }
    
    public  <T> List<T> uploadFile(File[] files, Class<T> retCls, IUploadFileProc uploadProc, Map<String, String> handMap) throws FmException
    {
        String retMsg = getClientCommunication().submitProcess(files, uploadProc, handMap);
        return getMsgProcess().msgUnFormat(retMsg, retCls);
    }
    
    /**
     * If EncryptUtil supplies no algorithm, the bean carries only the original message, and
     * encryptToSendMsg later sends it as plain text.
     */
    public CoreBean msgEncrypt(String message) throws FmException    
    {
        CoreBean bean = new CoreBean();
        try
        {
            bean.setOldMsg(message);
            
            String proMsg   = null;
            //随机产生使用的算法
            IEncrypt encrypt = EncryptUtil.getRandomEncrypt();
            if(encrypt == null)
            {
                log.info("a random algorithm is null,message not encrypted!");
            }
            else
            {
                log.info("a random algorithm is selected");
                
                bean.setArithEncrypt(encrypt);
                
                byte[] saltByte = null;
                
                String salt = null;
                //随机产生盐值
                saltByte = EncryptUtil.getRandomKeyByte(encrypt.getKeyLen());
                if(saltByte != null)
                {
                    salt = HexUtil.convert(saltByte);
                    bean.setSalt(salt);
                    bean.setSaltByte(saltByte);
                }
                
                // When a salt encryptor is available, the hex salt and the algorithm name are both
                // encrypted with it. Without one, they stay unset here, and encryptToSendMsg falls
                // back to an empty salt and the plain algorithm name.
                if(salt != null && getSaltEncrypt() != null)
                {
                    log.info("salt no ecrypt");
                    String encryptSalt = getSaltEncrypt().encrypt(salt);
                    bean.setEncryptSalt(encryptSalt);
                    bean.setEncryptArithName(getSaltEncrypt().encrypt(encrypt.getEncryptName()));
                }
                
                if(encrypt != null)
                {
                    proMsg = encrypt.encrypt(message, saltByte);
                    bean.setEncryptMsg(proMsg);
                }
            }
            return bean;
        }
        catch (FmException ex)
        {
            log.error(ex);
            throw ex;
        }
        catch (Exception e)
        {
            log.error("msg encrypt exception!", e);
            throw new FmException("999997");
        }
        
    }
    
    /**
     * Without an algorithm, the original message is sent as is. Otherwise a map with exactly the
     * salt, algorithm-name and message entries is formatted by the message processor into the
     * string that is sent.
     */
    public String encryptToSendMsg(CoreBean coreBean) throws FmException
    {
        String sendMsg = null;
        if(coreBean.getArithEncrypt() == null)
        {
            sendMsg = coreBean.getOldMsg();
        }
        else
        {
            Map<String, String> jsonMap = new HashMap<String, String>();
            if(FmUtil.isNotBlank(coreBean.getEncryptSalt()))
            {
                jsonMap.put(KEY_SALT, coreBean.getEncryptSalt());
            }
            else
            {
                jsonMap.put(KEY_SALT, "");
            }
            
            log.info("send server encrypt salt:" + jsonMap.get(KEY_SALT));
            
            if(coreBean.getEncryptArithName() != null)
            {
                jsonMap.put(KEY_ENCRYPT, coreBean.getEncryptArithName());
            }
            else
            {
                jsonMap.put(KEY_ENCRYPT, coreBean.getArithEncrypt().getEncryptName());
            }
            
            log.info("send server encrypt name:" + jsonMap.get(KEY_ENCRYPT));
            
            // Falls back to the plain message when encryption produced no text.
            if(coreBean.getEncryptMsg() != null)
            {
                jsonMap.put(KEY_MESSAGE, coreBean.getEncryptMsg());
            }
            else
            {
                jsonMap.put(KEY_MESSAGE, coreBean.getOldMsg());
            }
            

            try
            {
                sendMsg = getMsgProcess().msgFormat(jsonMap);
            }
            catch (FmException ex)
            {
                log.error(ex);
                throw ex;
            }
            catch (Exception e)
            {
                throw new FmException("999997");
            }
        }
        
        log.info("send server message:" + sendMsg);
        return sendMsg;
    }
    
    /**
     * Must be given the CoreBean used for the request, because its algorithm and salt bytes
     * decrypt the reply. Only the first parsed map is read. A reply with no maps, or without
     * KEY_MESSAGE, leaves retMessage null, and that ends in an FmException below.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public String decryptRetMsg(String retMsg, CoreBean coreBean) throws FmException
    {
        String retMessage = null;
        
        log.info("server return message:" + retMsg);
        
        if(coreBean.getArithEncrypt() == null)
        {
            retMessage = retMsg;
        }
        else
        {
            try
            {
                List<Map> list = getMsgProcess().msgUnFormat(retMsg, Map.class);
                if(list != null && list.size() > 0)
                {
                    Map decMap = list.get(0);
                    if(decMap.containsKey(KEY_MESSAGE))
                    {
                        String replyMessage = (String)decMap.get(KEY_MESSAGE);
                        if(coreBean.getArithEncrypt() != null)
                        {
                            retMessage = coreBean.getArithEncrypt().decrypt(replyMessage, coreBean.getSaltByte());
                        }
                        else
                        {
                            retMessage = replyMessage;
                        }
                    }
                }
            }
            catch (FmException ex)
            {
                log.error(ex);
                throw ex;
            }
            catch (Exception e)
            {
                throw new FmException("999997");
            }
        }
        
        // Status prefixes are checked on the decrypted text. "999999:" followed by text throws an
        // FmException carrying that text, so "999999:timeout" throws with message "timeout", while
        // an empty or blank remainder gives the generic code. "000000:" yields null, which callers
        // turn into an empty result.
        if(retMessage == null)
        {
            throw new FmException("999997");
        }
        else if(retMessage.startsWith("999999:"))
        {
            String errorMsg = retMessage.replace("999999:", "");
            if(errorMsg != null && errorMsg.trim().length() > 0)
            {
                throw new FmException(errorMsg);
            }
            else
            {
                throw new FmException("999997");
            }
        }
        else if(retMessage.startsWith("000000:"))
        {
            retMessage = null;
        }
        
        return retMessage;
    }
    
    /**
     * The reply message goes through decryptRetMsg only when the transfer reports failure and
     * carries a message, so a failure message starting with "999999:" is thrown as FmException. A
     * successful result is returned without its message being touched. The single result is
     * wrapped in a one-element list.
     */
    public List<DownLoadRetBean> downLoadFile(String message, IDownLoadFileProc downloadProc, Map<String, String> handMap) throws FmException
    {
        CoreBean corebean = msgEncrypt(message);
        
        String encryptMsg = encryptToSendMsg(corebean);
        
        DownLoadRetBean ret = getClientCommunication().downLoadFile(encryptMsg, downloadProc, handMap);
        
        if(!ret.isSuccess() && ret.getRetMessage() != null)
        {
            String retMsg = decryptRetMsg(ret.getRetMessage(), corebean);
            ret.setRetMessage(retMsg);
        }
        
        List<DownLoadRetBean> retList = new ArrayList<DownLoadRetBean>();
        retList.add(ret);
        
        return retList;
    }
    
    /**
     * Formats the payload first and delegates to the string version, the same as the Object
     * overload below.
     */
    public List<DownLoadRetBean> downLoadFile(Map<String, Object> map, IDownLoadFileProc downloadProc, Map<String, String> handMap) throws FmException
    {
        String proMsg = getMsgProcess().msgFormat(map);
        
        return downLoadFile(proMsg, downloadProc, handMap);
    }
    
    public List<DownLoadRetBean> downLoadFile(Object obj, IDownLoadFileProc downloadProc, Map<String, String> handMap) throws FmException
    {
        String proMsg = getMsgProcess().msgFormat(obj);
        
        return downLoadFile(proMsg, downloadProc, handMap);
    }
    
    /**
     * The body comes from the first non-null of message, messageMap and messageBean, or an empty
     * string if none is set, and is encrypted as in execute. Upload paths take precedence over
     * File objects. With neither, an empty path array and no upload handler are passed, so the
     * same submitProcess call still sends the form key and the encrypted message.
     */
    public <T> List<T> submit(FormBean formBean, Class<T> retCls, IUploadFileProc uploadProc, Map<String, String> handMap) throws FmException
    {
        String sendMessage = null;
        
        if(formBean.getMessage() != null)
        {
            sendMessage = formBean.getMessage();
        }
        else if(formBean.getMessageMap() != null)
        {
            sendMessage = getMsgProcess().msgFormat(formBean.getMessageMap());
        }
        else if(formBean.getMessageBean() != null)
        {
            sendMessage = getMsgProcess().msgFormat(formBean.getMessageBean());
        }
        else
        {
            sendMessage = "";
        }
        
        CoreBean corebean = msgEncrypt(sendMessage);
        
        String encryptMsg = encryptToSendMsg(corebean);
        
        String retMessage = null;
        if(formBean.getUploadFilePaths() != null)
        {
            retMessage = getClientCommunication().submitProcess(formBean.getMsgKey(), encryptMsg, formBean.getUploadFilePaths(), uploadProc, handMap);
        }
        else if(formBean.getUploadFiles() != null)
        {
            retMessage = getClientCommunication().submitProcess(formBean.getMsgKey(), encryptMsg, formBean.getUploadFiles(), uploadProc, handMap);
        }
        else
        {
            retMessage = getClientCommunication().submitProcess(formBean.getMsgKey(), encryptMsg, new String[0], null, handMap);
        }
        
         String retMsg = decryptRetMsg(retMessage, corebean);
        
        return retMsg == null ? new ArrayList<T>() : getMsgProcess().msgUnFormat(retMsg, retCls);
    }

}
