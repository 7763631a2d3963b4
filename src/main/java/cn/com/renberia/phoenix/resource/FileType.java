/*
 * Chooses which listed entries to keep (regular files, directories, or everything), parsed
 * leniently from a string.
 */
package cn.com.renberia.phoenix.resource;

import java.io.File;

/**
 * 列资源文件时的文件类型:文件、目录或全部
 */
public enum FileType {
	FILE, DIRECTORY, ALL;

	/**
	 * 解析file/dir(directory)/all,不区分大小写,其它值视为all
	 */
	public static FileType parse(String s) {
		if ("file".equalsIgnoreCase(s)) {
			return FILE;
		} else if ("dir".equalsIgnoreCase(s) || "directory".equalsIgnoreCase(s)) {
			return DIRECTORY;
		}
		return ALL;
	}

	public boolean accept(File file) {
		// FILE keeps entries whose isFile is true; DIRECTORY keeps those whose isFile is false.
		return this == ALL || (this == FILE) == file.isFile();
	}
}
