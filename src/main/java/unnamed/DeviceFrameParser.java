/*
 * Maps a device model string to a numeric model type, and cuts fixed-offset fields out of byte
 * frames that start with 0x7E 0x01. extractFieldByVersion rejects null or short frames and hands
 * the frame to extractFieldV1 or extractFieldV2 by protocol version; extractFieldV0 repeats the V1
 * layout with its own guards. Following the inline comments, type 1 asks for the ID, 2 for error
 * codes, 3 for sensor state and 4 for filter state. An unmatched header, type, command or flag
 * yields null.
 */
package unnamed;

import android.text.TextUtils;

public class DeviceFrameParser {
    //获取modelType
    public static int getModelType(String model){
        // The default of 1 is also what null or empty input, "AirDream", and any model matching no
        // other branch get.
        int modelType = 1;

        if(TextUtils.isEmpty(model)){
            return modelType;
        }
        // Branches are tested in order and the first substring match wins, so "BM05BF" must be
        // checked before "BM05": "XBM05BF" yields 7, while "XBM05" yields 4.
        if(model.contains("AirDream")){
            modelType = 1;
        }

        else if(model.contains("BM01")){
            modelType = 2;
        }else if(model.contains("BM03")){
            modelType = 3;
        }else if (model.contains("BM05BF")){
            modelType = 7;
        }else if(model.contains("BM05")){
            modelType = 4;
        }else if(model.contains("BM07")){
            modelType = 5;
        }
        else if(model.contains("BM09")){
            modelType = 6;
        }
        else{
            modelType = 1;
        }
        return modelType;
    }



    /**
     * 从标准帧中获取指定字段
     * @param packet    完整标准帧
     * @param type      要获取的字段
     */
    public static byte[] extractFieldV0(byte[] packet,int type){
        // Null or a frame under 31 bytes returns null before any byte is read.
        if(packet == null){
            return null;
        }
        if(packet.length<31){
            return null;
        }
        int index = 0;

        if(packet[index] == 0x7E && packet[index+1] == 0x01){
            if(type == 1){// ID
                byte[] id = new byte[15];
                int startIndex = 3;
                // The 15-byte ID is copied from offset 3, covering bytes 3 through 17.
                System.arraycopy(packet,startIndex,id,0,id.length);
                return id;
            }else if(type == 2){// 故障
                // Bytes are signed, so a flag byte of 0x80 or above reads as negative and, like 0,
                // yields no error codes.
                if(packet[index+21]>0){
                    int errorCodeBytes = 12;
                    byte[] errorCodes = new byte[errorCodeBytes];
                    // The twelve error-code bytes follow the flag byte at 21, running from offset
                    // 22 through 33.
                    int startIndex = 1+21;
                    System.arraycopy(packet,startIndex,errorCodes,0,errorCodes.length);
                    return errorCodes;
                }
            }else if(type == 3){// 传感器
                // Sensor state is returned only when byte 2 equals 0x30; it is the 16 bytes from
                // offset 35.
                if(packet[index+2]==0x30){
                    int sensorBytes = 16;
                    byte[] sensorState = new byte[sensorBytes];
                    int startIndex = 1+34;
                    System.arraycopy(packet,startIndex,sensorState,0,sensorState.length);
                    return sensorState;
                }
            }else if(type == 4){// 滤芯
                byte[] filterStates = new byte[1];
                // The single filter-state byte at offset 19 comes back as a one-element array.
                int startIndex = 1+18;
                System.arraycopy(packet,startIndex,filterStates,0,filterStates.length);
                return filterStates;
            }
        }
        return null;
    }

    /**
     * 根据协议版本从标准帧中获取指定字段
     * @param packet    完整标准帧
     * @param type      要获取的字段
     * @param version   协议版本
     */
    public static byte[] extractFieldByVersion(byte[] packet,int type,int version){
        if(packet == null){
            return null;
        }
        if(packet.length<31){
            return null;
        }
        // Versions 2 to 7 share the V2 layout. Any version other than 1 to 7, including 0 or a
        // negative one, returns null.
        switch (version){
            case 1:
                return extractFieldV1(packet, type);
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                return extractFieldV2(packet, type);
        }
        return null;
    }

    /**
     * 从标准帧中获取指定字段
     * @param packet    完整标准帧
     * @param type      要获取的字段
     */
    public static byte[] extractFieldV1(byte[] packet, int type) {
        // Uses the same offsets and rules as extractFieldV0 but has no null or length checks, so
        // callers must pass a non-null frame of at least 31 bytes, as extractFieldByVersion does.
        int index = 0;

        if(packet[index] == 0x7E && packet[index+1] == 0x01){
            if(type == 1){// ID
                byte[] id = new byte[15];
                int startIndex = 3;
                System.arraycopy(packet,startIndex,id,0,id.length);
                return id;
            }
            else if(type == 2){// 故障
                if(packet[index+21]>0){
                    int errorCodeBytes = 12;
                    byte[] errorCodes = new byte[errorCodeBytes];
                    int startIndex = 1+21;
                    System.arraycopy(packet,startIndex,errorCodes,0,errorCodes.length);
                    return errorCodes;
                }
            }
            else if(type == 3){// 传感器
                if(packet[index+2]==0x30){
                    int sensorBytes = 16;
                    byte[] sensorState = new byte[sensorBytes];
                    int startIndex = 1+34;
                    System.arraycopy(packet,startIndex,sensorState,0,sensorState.length);
                    return sensorState;
                }
            }
            else if(type == 4){// 滤芯
                byte[] filterStates = new byte[1];
                int startIndex = 1+18;
                System.arraycopy(packet,startIndex,filterStates,0,filterStates.length);
                return filterStates;
            }
        }
        return null;
    }

    /**
     * 从标准帧中获取指定字段
     * @param packet    完整标准帧
     * @param type      要获取的字段
     */
    public static byte[] extractFieldV2(byte[] packet, int type) {
        int index = 0;

        if(packet[index] == 0x7E && packet[index+1] == 0x01){
            // Byte 2 selects one of three layouts, 0x22, 0x5E or 0x31, each with its own minimum
            // length checked below. Byte 3 decides whether the ID bytes are copied at all.
            int command = packet[index+2];//控制命令
            int messageRead = packet[index+3];
            if(type == 1){// ID应答
                // ID应答长度34,94,49 只读取ID字段
                if(command == 0x22){
                    if(packet.length<34){
                        return null;
                    }
                    int idBytes = 15;
                    byte[] id = new byte[idBytes];
                    int startIndex = 1+3;
                    // When byte 3 is zero nothing is copied, so a zero-filled 15-byte array is
                    // returned instead of null. The other two layouts do the same with 75 and 30
                    // bytes.
                    if(messageRead != 0) {
                        System.arraycopy(packet, startIndex, id, 0, id.length);
                    }
                    return id;
                }else if(command == 0x5E){
                    if(packet.length<94){
                        return null;
                    }
                    int idBytes = 75;
                    byte[] id = new byte[idBytes];
                    int startIndex = 1+3;
                    if(messageRead != 0) {
                        System.arraycopy(packet, startIndex, id, 0, id.length);
                    }
                    return id;
                }else if(command == 0x31){
                    if(packet.length<49){
                        return null;
                    }
                    int idBytes = 30;
                    byte[] id = new byte[idBytes];
                    int startIndex = 1+3;
                    if(messageRead != 0) {
                        System.arraycopy(packet, startIndex, id, 0, id.length);
                    }
                    return id;
                }
            }
            else if(type == 2){// 故障应答
               // Depending on the command, the flag byte sits at 21, 81 or 36, with the 12
               // error-code bytes directly after it. A zero or negative signed flag falls through
               // to null.
               if(command == 0x22){
                   if(packet.length<34){
                       return null;
                   }
                   if(packet[21]>0){
                       byte[] errorCode = new byte[12];
                       System.arraycopy(packet, 22, errorCode, 0, errorCode.length);
                       return errorCode;
                   }
                }else if(command == 0x5E){
                   if(packet.length<94){
                       return null;
                   }
                   if(packet[81]>0){
                       byte[] errorCode = new byte[12];
                       System.arraycopy(packet, 82, errorCode, 0, errorCode.length);
                       return errorCode;
                   }
                }else if(command == 0x31){
                   if(packet.length<49){
                       return null;
                   }
                   if(packet[36]>0){
                       byte[] errorCode = new byte[12];
                       System.arraycopy(packet, 37, errorCode, 0, errorCode.length);
                       return errorCode;
                   }
                }
            }
            else if(type == 3){// 传感器应答
                // Sensor state is never extracted here: type 3 returns null for every command.
                return null;
            }
            else if(type == 4){// 滤芯应答
                if(command == 0x22){
                   if(packet.length<34){
                       return null;
                   }
                    byte[] filterStates = new byte[1];
                    // The filter byte is at offset 19, 79 or 34 for commands 0x22, 0x5E and 0x31
                    // respectively.
                    int startIndex = 1+18;
                    System.arraycopy(packet,startIndex,filterStates,0,filterStates.length);
                    return filterStates;
                }else if(command == 0x5E){
                   if(packet.length<94){
                       return null;
                   }
                    byte[] filterStates = new byte[1];
                    int startIndex = 1+78;
                    System.arraycopy(packet,startIndex,filterStates,0,filterStates.length);
                    return filterStates;
                }else if(command == 0x31){
                   if(packet.length<49){
                       return null;
                   }
                    byte[] filterStates = new byte[1];
                    int startIndex = 1+33;
                    System.arraycopy(packet,startIndex,filterStates,0,filterStates.length);
                    return filterStates;
                }
            }
        }
        return null;
    }
}
