/*
 * Decides whether the device has a hardware H.264 (video/avc) decoder by walking the platform
 * codec list. Devices below Lollipop are ruled out at once. Otherwise the first non-Google decoder
 * that lists video/avc with at least one non-negative profile-level pair gives true. An OMX.TI
 * decoder meeting the same test gives false outright, and each step is logged through the SDK
 * Logger.
 */
package com.privarex.industry.util;

import android.annotation.TargetApi;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

import com.v2.clsdk.common.Logger;

public class PlayerUtils2 {

    private static final String TAG = "PlayerUtils";

    @TargetApi(17)
    public static boolean isHardwareDecodeSupported(){
        // Any SDK level below 21 returns false without reading the codec list.
        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            Logger.log("Not support HW decode because of SDK_INT is " + Build.VERSION.SDK_INT);
            return false;
        }
        // check given mediaType is supported or not
        for( int i = 0; i < MediaCodecList.getCodecCount(); ++i ){
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            // OMX.google. codecs are the platform's software codecs, and encoders cannot decode,
            // so both are skipped.
            if (codecInfo.getName().contains("OMX.google.") || codecInfo.isEncoder()){
                continue;
            }
            Logger.log("isSupportAVCHWCodec codecInfo:Name = " + codecInfo.getName() + ",isEncoder:" +  codecInfo.isEncoder());
            String[] types = codecInfo.getSupportedTypes();
            for( int j = 0; j < types.length; ++j){
                // A codec's types are read only up to the first one that is not a video type; its
                // later entries are not examined.
                if(!types[j].startsWith("video/")){
                    break;
                }
                Logger.log("isSupportAVCHWCodec, CodecType" + j + ": " + types[j]);
                // Only video/avc goes on to the capability check.
                if((types[j].compareTo("video/avc") != 0) ){
                    continue;
                }

                if(types[j].contentEquals("video/avc")  ||
                        types[j].contentEquals("video/3gpp") ||
                        types[j].contentEquals("video/sorenson") ||
                        types[j].contentEquals("video/mp4v-es") ||
                        types[j].contentEquals("video/mpeg2") ){
                    try{
                        // A null capability object or profile list, or an exception while reading
                        // them, moves on to the codec's next type.
                        MediaCodecInfo.CodecCapabilities codecCap =  codecInfo.getCapabilitiesForType(types[j]);
                        if(codecCap == null){
                            Logger.log("isSupportAVCHWCodec codecCap is null");
                            continue;
                        }

                        MediaCodecInfo.CodecProfileLevel[] profileLevels = codecCap.profileLevels;
                        if(profileLevels == null){
                            Logger.log("isSupportAVCHWCodec profileLevels is null");
                            continue;
                        }

                        // profile和level都不小于0时才认为硬解码器可解码AVC流
                        boolean isSupportAVC = false;
                        for(int k=0;k < profileLevels.length; k++){
                            Logger.log("isSupportAVCHWCodec, ProfileLevel-" + k + ":,profile:" + profileLevels[k].profile + ",level:" + profileLevels[k].level);
                            // Entries with a negative profile or level do not count; one valid
                            // entry is enough.
                            if(profileLevels[k].profile < 0 || profileLevels[k].level < 0){
                                continue;
                            }
                            isSupportAVC = true;
                            break;
                        }
                        if(!isSupportAVC){
                            continue;
                        }
                        // An OMX.TI decoder that passes the avc test ends the whole search with
                        // false instead of moving to the next codec.
                        if((codecInfo.getName().contains("OMX.TI")) && types[j].contentEquals("video/avc")){
                            return false;
                        }
                        Logger.log("support HW decode 2");
                        return true;
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    continue;
                }else {
                    Logger.log("support HW decode 1");
                    return true;
                }
            }
        }
        Logger.log("isSupportAVCHWCodec Out, not support HW decode");
        return false;
    }
}
