/*
 * Static helpers over Gson that turn JSON text into either one object of a given class or a
 * LinkedList built from a given Type.
 */
package com.solrazo.yimei.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.LinkedList;

public class GsonUtils {

	/**
	 * 泛型解析器，给数组解析传entity
	 * @param jsonData json数据
	 * @param entity 数组的class
	 */
	public static <T> T parseObjectFromJson(String jsonData, Class<T> entity) {
		Gson gson = new Gson();
		return gson.fromJson(jsonData, entity);
	}

	/**
	 * @param jsonData json数据
	 * @param type 目标数据队列的type
	 */
	public static <T> LinkedList<T> parseListsFromJsons(String jsonData, Type type) {
		LinkedList<T> list = new LinkedList<T>();
		try {
			Gson gson = new Gson();
			list = gson.fromJson(jsonData, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
