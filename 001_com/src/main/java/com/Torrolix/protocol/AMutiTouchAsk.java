/*
 * Packs a multi-touch request under MULTITOUCH. The payload is an eight-byte action block whose
 * last four bytes hold cmd, then a four-byte event-count field, then the event bytes. The
 * constructor copies d only when len is a positive multiple of eight. Otherwise events_size stays
 * zero and no events are written, but the header length still reads len+12.
 */
package com.Torrolix.protocol;

public class AMutiTouchAsk extends BaseProtocol {
	public NetHeader head ;
	public byte action[] = new byte[8];//8个字节，后4个字节为命令
	public int events_size = 0;
	public byte data[] = null;
	public AMutiTouchAsk(int cmd,int len,byte [] d){
		head = new NetHeader((short)(len+12), (short)(CmdDef.MULTITOUCH));		
		intToByte(cmd, action, 4);
		if(len%8==0 && len>0){
			data = new byte[len];
			events_size = len;
			System.arraycopy(d, 0, data, 0, len);
		}else{
			events_size = 0;
		}
	}
	

	public void format(byte[] buffer) {
		head.Format(buffer, 0);
		System.arraycopy(action, 0, buffer, head.sizeOf(), action.length);
		// The events_size field sits at header+8, and the event bytes start at header+12. For len
		// 16, sizeOf is the header size plus 28.
		BaseProtocol.intToByte(events_size, buffer, head.sizeOf()+action.length);
		if(events_size>0)
			System.arraycopy(data, 0, buffer, head.sizeOf()+action.length+4, events_size);
	}
	
	public int sizeOf() {
		return head.sizeOf()+8+4+events_size;
	}

	@Override
	public String printf(byte[] src) {
		String h = head.printf(src);
		byte t[] = new byte[5];
		String buttons = null;
		System.arraycopy(src, head.sizeOf()+4, t, 0, 4);
		t[4] = 0;
		String size = new String(byteToInt(t)+",");
		System.arraycopy(src, head.sizeOf()+8, t, 0, 4);
		t[4] = 0;
		String first = new String(Integer.toString(byteToInt(t))+",");
		buttons = "";
		if(byteToInt(t)>0&&byteToInt(t)%4==0){
			int count = byteToInt(t)/4;
			for(int a=0;a++<count;){
				System.arraycopy(src, head.sizeOf()+8+a*4, t, 0, 4);
				t[4] = 0;
				String b = new String(Integer.toString(byteToInt(t))+",");
				buttons+=b;
			}
		}
		return h+size+first+buttons;
	}

}
