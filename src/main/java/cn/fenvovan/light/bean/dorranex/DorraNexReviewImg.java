/*
 * Holds one display image for an effect template: the server file, a local path, a list of
 * ReviewImgAlias tags, the final upload name and path, and the chosen width and height. Every
 * setter stores its value as given except setFinalFileName, which replaces the name it receives.
 */
package cn.fenvovan.light.bean.dorranex;

import cn.fenvovan.light.bean.resp.FileData;

import java.util.List;
import java.util.UUID;

/**
 *
 * 灯效模板的展示图片
 *
 * */
public class DorraNexReviewImg {

	/**
	 * 服务器文件
	 * */
	private FileData serverFile;

	/**
	 * 本地路径
	 * */
	private String localPath;

	/**
	 * 标签列表
	 * */
	private List<ReviewImgAlias> aliases;
	
	/**
	 * 最终上传的文件名
	 * */
	private String finalFileName;
	
	/**
	 * 最终上传的图片地址
	 * */
	private String finalImgPath;

	/**
	 * 客户端选中的图片宽度
	 * */
	private int width;

	/**
	 * 客户端选中的图片高度
	 * */
	private int height;

	public List<ReviewImgAlias> getAliases() {
		return aliases;
	}

	public String getFinalFileName() {
		return finalFileName;
	}

	public String getFinalImgPath() {
		return finalImgPath;
	}

	public int getHeight() {
		return height;
	}

	public String getLocalPath() {
		return localPath;
	}

	public FileData getServerFile() {
		return serverFile;
	}

	public int getWidth() {
		return width;
	}

	public void setAliases(List<ReviewImgAlias> aliases) {
		this.aliases = aliases;
	}

	/**
	 * 以随机UUID替换文件名，保留原扩展名
	 * */
	public void setFinalFileName(String finalFileName) {
		// Keeps everything from the last dot on, so photo.jpg yields .jpg and a.tar.gz yields only
		// .gz. A name with no dot gets no extension, and a null argument throws
		// NullPointerException here.
		int indexOfValue = finalFileName.lastIndexOf(".");
		String extension = indexOfValue >= 0 ? finalFileName.substring(indexOfValue) : "";
		// A fresh random UUID is drawn on each call, so setting the same name twice gives two
		// different results.
		this.finalFileName = UUID.randomUUID().toString() + extension;
	}

	public void setFinalImgPath(String finalImgPath) {
		this.finalImgPath = finalImgPath;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public void setServerFile(FileData serverFile) {
		this.serverFile = serverFile;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
