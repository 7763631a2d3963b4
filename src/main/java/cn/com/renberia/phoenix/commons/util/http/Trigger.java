/*
 * Finds a byte key in data that may arrive in several chunks, keeping the count of matched bytes
 * in index between calls so that a key split across buffers is still found; the static keys are
 * CRLF and CRLF CRLF.
 */
package cn.com.renberia.phoenix.commons.util.http;

/**
 * 触发器
 * 
 * 
 */
public class Trigger {
	public static byte[] HEADER_SPLITOR={0x0D, 0x0A, 0x0D, 0x0A};
    public static byte[] SPLITOR={0x0D, 0x0A};
    private byte[] key;
    /**
     * Count of key bytes already matched by earlier calls; the next trigger call resumes from it.
     */
    private int index=0;
    
    public Trigger(byte[] key){
        this.key=key;
        this.index=0;
    }
    
    public byte[] getKey(){
        return this.key;
    }
    
    public int getKeyLength(){
        return key.length;
    }
    
    public void reset(){
        this.index=0;
    }
    
    public int trigger(byte[] data) {
        return trigger(data, 0, data.length);
    }
    
    
    /**
     * Scans from offset up to, but not including, position length and returns the index of the
     * key's last byte on a full match, else -1.
     */
    public int trigger(byte[] data,int offset,int length){
        
        // A length of -1 means scan to the end of the array.
        if(length == -1) {
        	length = data.length;
        }
        int i=offset;
        int j=index;
        
        // On a mismatch j becomes 0 or -1, and the loop's j++ turns that into 1 or 0.
        for(;i<length&&j<key.length;i++,j++){
            if(key[j]!=data[i]){
                //不匹配时从头重新匹配，当前字节可作为新的起点
                j=(key[0]==data[i])?0:-1;
            }
        }
        if(j==key.length){
            return i-1; //匹配结束位置的索引
        }else if(j>0&&i==length){
            //如果数据已处理完成，但仍部分匹配，保留当前处理的索引，留待下次匹配
            index=j;
        }else{
            // No partial match is pending at the end of this chunk, so the next call starts
            // afresh.
            index=0;
        }
        
        return -1; //未触发
    }
	
	
	/**
	 * With key CRLF the first match is bytes 3 and 4, so this prints index=4.
	 */
	public static void main(String[] args) {
		String src = "abc\r\n12\r\ndef";
		System.out.println("length=" + src.length());
		byte[] srcByte = src.getBytes();
		Trigger trigger = new Trigger(SPLITOR);
		int index = trigger.trigger(srcByte);
		System.out.println("index=" + index);
	}
}
