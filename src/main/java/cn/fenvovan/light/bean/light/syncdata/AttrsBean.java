/*
 * Stores one light's attribute values as a Serializable bean: address and key type strings, colour
 * channels, intensity, and flash, gel, coordinate, timing and direction settings. Each getter and
 * setter reads or writes one field with no range checks, so any limits are up to the code that
 * fills it. Every field is a primitive or a String, so an instance serializes in full. No
 * serialVersionUID is declared, so Java computes one from the class shape, and adding or removing
 * fields stops older serialized forms from being read back. KeyframesBean holds lists of these.
 */
package cn.fenvovan.light.bean.light.syncdata;

import java.io.Serializable;

public class AttrsBean implements Serializable {
	/** 光源地址 */
	private String macAddress;
	/** 光源类型 */
	private String keyType;
	/**
	 * Colour channels are plain ints with no clamp, so values outside any device range pass
	 * through unchanged.
	 */
	private int red;
	private int green;
	private int blue;
	private int white;
	/** 强度 */
	private int intensity;
	/** 闪白类型 */
	private short flashType;
	/** 频率 */
	private int frequency;
	/** 闪白模式 */
	private int flashPatterns;
	/**
	 * speed is a double, unlike most fields here, so fractional values are kept.
	 */
	private double speed;
	private int hue;
	private int sat;
	/**
	 * minIntensityLevel and cctRange are ints set independently of intensity and cct. Nothing here
	 * ties them together or checks one against the other.
	 */
	private int minIntensityLevel;
	private int cctRange;
	/** 渲染参数 */
	private int fadingCctHsi;
	/** 显示模式 */
	private int calibratedMode;

	/**
	 * These two fields are short, as is flashType, so their setters need a short argument and an
	 * int variable must be cast.
	 */
	private short gelLeeRos;
	private short gelKMode;
	private int gelCardNumber;
	private int colorVariety;
	/**
	 * decay, pointX, pointY, gm and pauseDuration are doubles as well, and no field here records
	 * units.
	 */
	private double decay;

	private int colorCombinations;

	private double pointX;
	private double pointY;
	private double gm;
	/** 色温 */
	private int cct;
	private double pauseDuration;
	/** 方向 */
	private int direction;

	public int getBlue() {
		return blue;
	}

	public int getCalibratedMode() {
		return calibratedMode;
	}

	public int getCct() {
		return cct;
	}

	public int getCctRange() {
		return cctRange;
	}

	public int getColorCombinations() {
		return colorCombinations;
	}

	public int getColorVariety() {
		return colorVariety;
	}

	public double getDecay() {
		return decay;
	}

	public int getDirection() {
		return direction;
	}

	public int getFadingCctHsi() {
		return fadingCctHsi;
	}

	public int getFlashPatterns() {
		return flashPatterns;
	}

	public short getFlashType() {
		return flashType;
	}

	public int getFrequency() {
		return frequency;
	}

	public int getGelCardNumber() {
		return gelCardNumber;
	}

	public short getGelKMode() {
		return gelKMode;
	}

	public short getGelLeeRos() {
		return gelLeeRos;
	}

	public double getGm() {
		return gm;
	}

	public int getGreen() {
		return green;
	}

	public int getHue() {
		return hue;
	}

	public int getIntensity() {
		return intensity;
	}

	public String getKeyType() {
		return keyType;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public int getMinIntensityLevel() {
		return minIntensityLevel;
	}

	public double getPauseDuration() {
		return pauseDuration;
	}

	public double getPointX() {
		return pointX;
	}

	public double getPointY() {
		return pointY;
	}

	public int getRed() {
		return red;
	}

	public int getSat() {
		return sat;
	}

	public double getSpeed() {
		return speed;
	}

	public int getWhite() {
		return white;
	}

	public void setBlue(int blue) {
		this.blue = blue;
	}

	public void setCalibratedMode(int calibratedMode) {
		this.calibratedMode = calibratedMode;
	}

	public void setCct(int cct) {
		this.cct = cct;
	}

	public void setCctRange(int cctRange) {
		this.cctRange = cctRange;
	}

	public void setColorCombinations(int colorCombinations) {
		this.colorCombinations = colorCombinations;
	}

	public void setColorVariety(int colorVariety) {
		this.colorVariety = colorVariety;
	}

	public void setDecay(double decay) {
		this.decay = decay;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public void setFadingCctHsi(int fadingCctHsi) {
		this.fadingCctHsi = fadingCctHsi;
	}

	public void setFlashPatterns(int flashPatterns) {
		this.flashPatterns = flashPatterns;
	}

	public void setFlashType(short flashType) {
		this.flashType = flashType;
	}

	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}

	public void setGelCardNumber(int gelCardNumber) {
		this.gelCardNumber = gelCardNumber;
	}

	public void setGelKMode(short gelKMode) {
		this.gelKMode = gelKMode;
	}

	public void setGelLeeRos(short gelLeeRos) {
		this.gelLeeRos = gelLeeRos;
	}

	public void setGm(double gm) {
		this.gm = gm;
	}

	public void setGreen(int green) {
		this.green = green;
	}

	public void setHue(int hue) {
		this.hue = hue;
	}

	public void setIntensity(int intensity) {
		this.intensity = intensity;
	}

	public void setKeyType(String keyType) {
		this.keyType = keyType;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public void setMinIntensityLevel(int minIntensityLevel) {
		this.minIntensityLevel = minIntensityLevel;
	}

	public void setPauseDuration(double pauseDuration) {
		this.pauseDuration = pauseDuration;
	}

	public void setPointX(double pointX) {
		this.pointX = pointX;
	}

	public void setPointY(double pointY) {
		this.pointY = pointY;
	}

	public void setRed(int red) {
		this.red = red;
	}

	public void setSat(int sat) {
		this.sat = sat;
	}

	/**
	 * Stores the double unrounded, so callers that need whole steps must round it themselves.
	 */
	public void setSpeed(double speed) {
		this.speed = speed;
	}

	/**
	 * As with red, green and blue, no check keeps white within any range.
	 */
	public void setWhite(int white) {
		this.white = white;
	}
}
