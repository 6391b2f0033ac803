/*
 * Shares one Simple XML Persister through a lazily created singleton. read parses an XML string
 * into an instance of the given class, and write serializes an object into a Writer; both pass the
 * library's exceptions on to the caller.
 */
package com.v2.clsdk.util;

import java.io.Writer;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class XmlUtils {
 
    private static final String TAG = "XmlUtils";
    private Serializer serializer;
    private static volatile XmlUtils instance;
   
    private XmlUtils(){
    	this.serializer = new Persister();
    }
    
    public static XmlUtils getInstance(){
    	if(instance == null){
	    	synchronized (XmlUtils.class) {
				if(instance == null){
					instance = new XmlUtils();
				}
			}
    	}
    	return instance;
    }
   
    public <T> T read(Class<? extends T> type, String source) throws Exception{
        return serializer.read(type, source);
    }
    
    public void write(Object object, Writer writer) throws Exception{
        serializer.write(object, writer);
    }
}
