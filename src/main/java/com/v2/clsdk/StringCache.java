package com.v2.clsdk;

import java.util.concurrent.ConcurrentHashMap;

public class StringCache
{
	private final ConcurrentHashMap<String, String> cache = new ConcurrentHashMap<String, String>();
	
	/**
	 * INSTANCE is created once, on the first getInstance call, through class initialization.
	 */
	private static class InstanceHolder
	{
		private static final StringCache INSTANCE = new StringCache(); 
	}
	
    /**
     * 单例模式
     * @return 此缓存对象
     */
	public static StringCache getInstance()
	{
		return InstanceHolder.INSTANCE;
	}
	
	/**
	 * 检查缓存中是否存在键
	 * @param key 要检查的键
	 * @return true 如果已存在这个键
	 */
	public boolean contains(String key)
	{
		// ConcurrentHashMap rejects nulls, so contains(null) throws NullPointerException.
		return cache.containsKey(key);
	}
	
	/**
	 * 按键获得缓存字符串
	 * @param key 要获得的键
	 * @return 如果存在，返回值；否则返回NULL
	 */
	public String get(String key)
	{
		if (contains(key))
		{
			return cache.get(key);
		}
		return null;
	}
	
	/**
	 * 将字符串放到缓存
	 * @param key 字符串的键
	 * @param value 字符串内容
	 */
	public void put(String key, String value)
	{
		// A null key or value throws NullPointerException.
		cache.put(key, value);
	}
}
