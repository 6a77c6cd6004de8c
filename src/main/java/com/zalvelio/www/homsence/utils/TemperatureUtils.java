package com.zalvelio.www.homsence.utils;

public class TemperatureUtils {

	/**
	 * 摄氏度变为华氏度
	 * @param centigrade
	 * @return
	 */
	 public static int centigradeToFahrenheit(int centigrade){
		 // Integer division truncates: 21 °C gives 189/5 = 37, then 69, not 69.8.
		 return 9*centigrade/5+32;
	 }
	 /**
	  * 华氏度变为摄氏度
	  * @param fahrenheit
	  * @return
	  */
	 public static int fahrenheitToCentigrade(int fahrenheit){
		// 70 °F gives 190/9 = 21.
		return (fahrenheit-32)*5/9;
	 }
	 /**
	  * 华氏度变为摄氏度
	  * @param fahrenheit
	  * @return
	  */
	 public static double fahrenheitToCentigradeD(double fahrenheit){
		return (fahrenheit-32)*5.0/9;
	 }
}
