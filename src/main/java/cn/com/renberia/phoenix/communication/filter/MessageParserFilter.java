/*
 * Converts between Message objects and a text-header wire format, acting as a filter in the
 * dispatch chain. Incoming byte arrays go through decodeMessage and then down the chain as Message
 * objects, and outgoing Message objects go through encodeMessage and down the chain as byte
 * arrays. Each frame is a start line, then key:value header lines ending in CR LF, then a blank
 * line, then a body whose length is in the cnL header; the body is gzipped when it is over
 * compressThreshold. Bodies are converted by parsers looked up by content type in
 * msgContentParserMap, which init fills after reading the threshold preference, so init must run
 * before any message passes. A frame that fails to decode is answered with a 400 response.
 */
package cn.com.renberia.phoenix.communication.filter;

import cn.com.renberia.phoenix.communication.IMessageDispatchFilter;
import cn.com.renberia.phoenix.communication.IMsgContentParser;
import cn.com.renberia.phoenix.communication.Message;
import cn.com.renberia.phoenix.communication.MessageDispatchFilterChain;
import cn.com.renberia.phoenix.communication.MessageDispatcher;
import cn.com.renberia.phoenix.communication.Session;
import cn.com.renberia.phoenix.communication.constant.ContentType;
import cn.com.renberia.phoenix.communication.constant.MessageType;
import cn.com.renberia.phoenix.communication.constant.ProtocolConstants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 消息解析过滤器
 */
public class MessageParserFilter implements IMessageDispatchFilter, ProtocolConstants
{
    private static Logger logger = LoggerFactory.getLogger(MessageParserFilter.class);

    /**
     * ASCII codes of the carriage return, line feed, space and colon bytes that separate header
     * fields.
     */
    private static final char CR_MARK = 13;

    private static final char LF_MARK = 10;

    private static final char SPACE_MARK = 32;

    private static final char COLON_MARK = 58;

    /**
     * Charset of the header text when encoding and when decoding; body bytes are left to the
     * content parsers.
     */
    private static final String HEADER_CHARSET_NAME = "UTF-8";

    /**
     * Extension point id whose contributions loadMsgContentParser reads; each element supplies a
     * name and a class.
     */
    private static final String MESSAGE_CONTENT_PARSER_POINT = "cn.com.renberia.phoenix.communication.msgContentParser";

    /**消息内容解析器定义**/
    protected Map<String, IMsgContentParser> msgContentParserMap = new HashMap<String, IMsgContentParser>();

    /**
     * Body size in bytes above which encodeMessage gzips the body; -1 turns compression off.
     * loadConfig replaces this default of 1000.
     */
    protected int compressThreshold = 1000;

    /**
     * Gzips len bytes of content starting at pos and returns the compressed bytes.
     */
    private byte[] zip(byte[] content, int pos, int len) throws IOException
    {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream(len);

        GZIPOutputStream zipOut = new GZIPOutputStream(byteOut);
        zipOut.write(content, pos, len);
        // Closing writes the gzip trailer into byteOut, so it must come before toByteArray or the
        // output would be cut short.
        zipOut.close();

        return byteOut.toByteArray();
    }

    /**
     * Inflates the gzip data held in len bytes of content from pos, reading 1024 bytes at a time
     * until end of stream; len only sizes the output buffer, which grows as needed.
     */
    private byte[] unzip(byte[] content, int pos, int len) throws IOException
    {
        ByteArrayInputStream byteIn = new ByteArrayInputStream(content, pos, len);
        GZIPInputStream zipIn = new GZIPInputStream(byteIn);

        ByteArrayOutputStream byteOut = new ByteArrayOutputStream(len);
        byte[] buff = new byte[1024];
        int length = 0;
        while((length = zipIn.read(buff)) != -1)
        {
            byteOut.write(buff, 0, length);
        }

        zipIn.close();

        return byteOut.toByteArray();
    }

    /**
     * Builds the wire bytes for a message. The body is encoded by the parser for its cnT header
     * and may be gzipped, then the header text is put in front of it. Along the way it puts cnE
     * and cnL into the map returned by getHeaders and removes msgT and stC from it. It throws if
     * no parser matches the content type.
     */
    public byte[] encodeMessage(Message message) throws Exception
    {
        Map<String, String> headers = message.getHeaders();

        String contentType = headers.get(CONTENT_TYPE);
        IMsgContentParser parser = this.getMessageContentParser(contentType);
        if(parser == null)
            throw new Exception("不支持消息内容类型[" + contentType + "]");

        byte[] content = parser.encode(message.getContent(), contentType);
        // Only a body strictly larger than the threshold is compressed: with 1000, a 1500 byte
        // body is gzipped and marked zip, while a 1000 byte body is sent as is and marked none.
        if(compressThreshold != -1 && content.length > compressThreshold)
        {
            content = this.zip(content, 0, content.length);
            headers.put(CONTENT_ENCODING, "zip");
        }
        else
        {
            headers.put(CONTENT_ENCODING, "none");
        }

        // Length of the body as sent, so after compression it is the compressed size, which
        // decodeMessage uses to slice the body out of the frame.
        headers.put(CONTENT_LENGTH, String.valueOf(content.length));

        StringBuilder sb = new StringBuilder();

        // Removed so the header loop below does not write it again; for a response it only selects
        // the start line.
        String messageType = headers.remove(MESSAGE_TYPE);
        // A response starts with a line like rsp 200 3.0, with the status code taken out of the
        // headers.
        if(MessageType.Response.value().equals(messageType))
        {
            String statusCode = headers.remove(STATUS_CODE);
            sb.append(MessageType.Response.value());
            sb.append(SPACE_MARK);

            sb.append(statusCode);
            sb.append(SPACE_MARK);

            //协议版本报文头信息
            sb.append(PROTOCOL_VERSION);
            sb.append(CR_MARK);
            sb.append(LF_MARK);
        }
        else
        {
            // Every type that is not a response, including trc, ntf, red or a missing type, gets
            // the start line req 3.0 and carries its real type in a msgT line; a missing type is
            // written as the text null.
            sb.append(MessageType.Request.value());
            sb.append(SPACE_MARK);

            //协议版本报文头信息
            sb.append(PROTOCOL_VERSION);

            sb.append(CR_MARK);
            sb.append(LF_MARK);

            //消息类型报文头信息
            sb.append(MESSAGE_TYPE);
            sb.append(COLON_MARK);
            sb.append(messageType);

            sb.append(CR_MARK);
            sb.append(LF_MARK);
        }

        //其余报文头键值
        for(String key : headers.keySet())
        {
            // Each remaining header becomes key:value followed by CR LF, in the map's own
            // iteration order.
            String value = headers.get(key);

            sb.append(key);
            sb.append(COLON_MARK);
            sb.append(value);
            sb.append(CR_MARK);
            sb.append(LF_MARK);
        }

        //消息产生时间
        sb.append(DATE);
        sb.append(COLON_MARK);
        // The date header always goes last and holds the send time in milliseconds; the extra CR
        // LF after it is the blank line that ends the header block.
        sb.append(String.valueOf(System.currentTimeMillis()));
        sb.append(CR_MARK);
        sb.append(LF_MARK);
        sb.append(CR_MARK);
        sb.append(LF_MARK);

        // The header is joined to the body by copying both into one array sized to their sum.
        byte[] headerByteArray = sb.toString().getBytes(HEADER_CHARSET_NAME);
        //拼接报文头与内容
        byte[] res = new byte[headerByteArray.length + content.length];
        System.arraycopy(headerByteArray, 0, res, 0, headerByteArray.length);
        System.arraycopy(content, 0, res, headerByteArray.length, content.length);

        return res;
    }

    //解码
    public Message decodeMessage(byte[] content) throws Exception
    {
        // Parses a frame in the format encodeMessage writes. Header names and values are read as
        // text up to the colon and CR marks, and a key that appears twice keeps its later value.
        // The body goes to a content parser only when cnL is present and positive; otherwise the
        // message content is null.
        Map<String, String> headers = new HashMap<String, String>();

        int sIndex = 0;
        int eIndex = 0;
        int index = 0;

        //消息类型
        eIndex = gotoSpace(content, index);
        // The first token, up to the first space, is the start-line type. For req 3.0 the space is
        // at 3, giving req; the version is then read from index 4 up to the CR at 7, after which
        // index moves to 9.
        String messageType = new String(content, sIndex, eIndex - sIndex, HEADER_CHARSET_NAME);

        //消息类型为请求
        if(MessageType.Request.value().equals(messageType))
        {
            index = skipSpace(content, eIndex + 1);
        }
        else if(MessageType.Response.value().equals(messageType))
        {
            //消息类型为响应
            //状态码
            index = skipSpace(content, eIndex + 1);

            sIndex = index;
            // The status code runs from the first non-space byte to the next space; the search
            // starts one byte later, so the code holds at least one byte.
            eIndex = gotoSpace(content, index + 1);
            String statusCode = new String(content, sIndex, eIndex - sIndex, HEADER_CHARSET_NAME);
            headers.put(STATUS_CODE, statusCode);

            index = skipSpace(content, eIndex + 1);
        }
        else
        {
            //消息格式错误
            throw new Exception("请求消息格式错误");
        }

        //协议版本
        sIndex = index;
        eIndex = gotoCR(content, index + 1);
        // Adding 2 steps over the CR and the LF that follows it.
        index = eIndex + 2;

        String version = new String(content, sIndex, eIndex - sIndex, HEADER_CHARSET_NAME);
        headers.put(VERSION, version);

        //消息类型
        headers.put(MESSAGE_TYPE, messageType);

        // For a request this holds req for now; the msgT header line read below overwrites it with
        // the type that was sent.
        headers.put(MESSAGE_TYPE, messageType);

        // Reads one key:value line per pass and stops at the blank line, leaving index at the
        // first body byte.
        while(index < content.length)
        {
            sIndex = index;
            eIndex = gotoColon(content, index + 1);

            String key = new String(content, sIndex, eIndex - sIndex, HEADER_CHARSET_NAME);

            // Spaces after the colon are skipped, so key: value and key:value give the same value.
            sIndex = skipSpace(content, eIndex + 1);
            eIndex = gotoCR(content, sIndex + 1);

            String value = new String(content, sIndex, eIndex - sIndex, HEADER_CHARSET_NAME);

            headers.put(key, value);

            index = eIndex + 2;

            // A CR LF right after the line's own CR LF is the blank line; in encodeMessage output
            // it follows the date line.
            if(CR_MARK == content[index] && LF_MARK == content[index + 1])
            {
                index += 2;
                break;
            }
        }

        Object msgContent = null;
        // With no cnL header the length stays 0, so no parser is looked up and the content is
        // null.
        Integer contentLen = 0;
        String contentLengthText = headers.get(CONTENT_LENGTH);
        if(contentLengthText != null)
            contentLen = Integer.parseInt(contentLengthText);

        if(contentLen > 0)
        {
            String contentType = headers.get(CONTENT_TYPE);
            IMsgContentParser parser = this.getMessageContentParser(contentType);
            if(parser == null)
                throw new Exception("不支持消息内容类型[" + contentType + "]");

            String contentEncoding = headers.get(CONTENT_ENCODING);
            // Only the literal value zip triggers inflation; the cnL bytes at index are unzipped
            // first, and the parser then sees the whole inflated buffer.
            if("zip".equals(contentEncoding))
            {
                byte[] buffer = this.unzip(content, index, contentLen);
                msgContent = parser.decode(buffer, 0, buffer.length, contentType);
            }
            else
            {
                msgContent = parser.decode(content, index, contentLen, contentType);
            }
        }

        return new Message(headers, msgContent);
    }

    /**
     * Finds the parser for a content type. It tries the full type first and, if that is absent,
     * each slash-separated part from the second-to-last back to the first. For t/utf8 with no
     * exact entry it tries t; for a/b/c it tries b then a, never c alone. It returns null when
     * nothing matches.
     */
    private IMsgContentParser getMessageContentParser(String contentType)
    {
        IMsgContentParser parser = msgContentParserMap.get(contentType);
        if(parser == null)
        {
            String[] types = contentType.split("/");
            for(int i = types.length - 2; i >= 0; i--)
            {
                parser = msgContentParserMap.get(types[i]);
                if(parser != null)
                    break;
            }
        }

        return parser;
    }

    /**
     * Returns the index of the first non-space byte at or after index, or content.length if only
     * spaces remain.
     */
    private int skipSpace(byte[] content, int index)
    {
        char c;
        for(; index < content.length; index++)
        {
            // Casting a byte above 0x7F gives a char far outside ASCII, so bytes of multibyte
            // UTF-8 characters never match the space, CR or colon marks.
            c = (char)content[index];
            if(c != SPACE_MARK)
                break;
        }

        return index;
    }

    /**
     * Returns the index of the first space at or after index, or -1 if there is none; gotoCR and
     * gotoColon do the same for CR and colon.
     */
    private int gotoSpace(byte[] content, int index)
    {
        char c;
        for(; index < content.length; index++)
        {
            c = (char)content[index];
            if(c == SPACE_MARK)
                return index;
        }

        return -1;
    }

    private int gotoCR(byte[] content, int index)
    {
        char c;
        for(; index < content.length; index++)
        {
            c = (char)content[index];
            if(c == CR_MARK)
                return index;
        }

        return -1;
    }

    private int gotoColon(byte[] content, int index)
    {
        char c;
        for(; index < content.length; index++)
        {
            c = (char)content[index];
            if(c == COLON_MARK)
                return index;
        }

        return -1;
    }

    /**
     * Loads the configuration first so compressThreshold is set, then loads the parsers; a parser
     * load failure is logged and rethrown unchecked, which makes setup fail.
     */
    @Override
    public void init(MessageDispatcher messageDispatcher)
    {
        //加载配置
        this.loadConfig();

        try
        {
            this.loadMsgContentParser();
        }
        catch(Exception e)
        {
            logger.error("加载消息内容解析器失败", e);
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    protected void loadConfig()
    {
        IPreferencesService preference = Platform.getPreferencesService();
        // Reads the integer preference compressThreshold under the communication qualifier,
        // falling back to 1000 when it is not set.
        compressThreshold = preference.getInt("cn.com.renberia.phoenix.communication", "compressThreshold", 1000, null);
    }

    /**
     * Creates one parser per configuration element of every extension on the extension point and
     * registers it under the element's name attribute; a later element with the same name replaces
     * the earlier one in the map.
     */
    protected void loadMsgContentParser() throws Exception
    {
        if(logger.isDebugEnabled())
            logger.debug("init message content parser");

        IExtensionPoint point = Platform.getExtensionRegistry().getExtensionPoint(MESSAGE_CONTENT_PARSER_POINT);
        IExtension[] ext = point.getExtensions();
        for(IExtension e : ext)
        {
            IConfigurationElement[] elements = e.getConfigurationElements();
            for(int j = 0; j < elements.length; j++)
            {
                String name = null;
                try
                {
                    name = elements[j].getAttribute("name");
                    IMsgContentParser parser = (IMsgContentParser)elements[j].createExecutableExtension("class");
                    msgContentParserMap.put(name, parser);

                    if(logger.isDebugEnabled())
                        logger.debug("load message content parser[" + name + "] finished");
                }
                catch(CoreException ce)
                {
                    logger.error("load message content parser [" + name + "] failed ", ce.getCause());
                    // The first element whose class cannot be created stops loading of all the
                    // rest.
                    throw ce;
                }
            }
        }
    }

    /**
     * Nothing is released; the parser map stays as loaded.
     */
    @Override
    public void destroy(MessageDispatcher messageDispatcher)
    {
    }

    @Override
    public void messageReceived(MessageDispatchFilterChain filterChain, Session session, Object message)
    {
        String realSource = session.getRealSource();

        String source = null;
        try
        {
            // The incoming object is cast to a byte array; a failed cast or decode is caught below
            // and answered like any other decode error.
            Message msg = this.decodeMessage((byte[])message);
            source = msg.getHeader(SOURCE);
            if(source == null)
                source = realSource;

            // The session's source is set from the src header, or from its real source when the
            // header is absent, before the message goes down the chain.
            session.setSource(source);

            filterChain.messageReceived(session, msg);
        }
        catch(Exception e)
        {
            logger.error("decode message eror, source=" + source + ", realSource=" + realSource, e);
            // The error reply is addressed to the session's real source, since the source header
            // may never have been decoded.
            this.handleException(filterChain, session, realSource, e);
        }
    }

    /**
     * Encodes the outgoing message and passes the bytes down the chain; encoding errors reach the
     * caller.
     */
    @Override
    public void messageSent(MessageDispatchFilterChain filterChain, Session session, Object message) throws Exception
    {
        byte[] content = this.encodeMessage((Message)message);
        filterChain.messageSent(session, content);
    }

    /**
     * Sends a 400 response whose UTF-8 text body is the exception message, routed through
     * messageSent so it is encoded like any other outgoing message.
     */
    private void handleException(MessageDispatchFilterChain filterChain, Session session, String destination, Exception e)
    {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put(MESSAGE_TYPE, MessageType.Response.value());
        headers.put(STATUS_CODE, "400");
        headers.put(DESTINATION, destination);
        headers.put(CONTENT_TYPE, ContentType.String_UTF8.value());

        String errorMsg = e.getMessage();
        Message exceptionMsg = new Message(headers, errorMsg);

        try
        {
            this.messageSent(filterChain, session, exceptionMsg);
        }
        catch(Exception e1)
        {
            // A failure to send the error reply is only logged, so it does not propagate out of
            // messageReceived.
            logger.error("send message eroor, destination=" + destination, e1);
        }
    }

}
