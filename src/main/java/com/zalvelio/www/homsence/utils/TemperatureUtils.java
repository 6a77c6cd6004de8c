package com.zalvelio.www.homsence.utils;

public class TemperatureUtils {

	/**
	 * 摄氏度变为华氏度
	 * @param centigrade
	 * @return
	 */
	 public static int centigradeToFahrenheit(int centigrade){
		 // Rounded to the nearest degree: 21 °C is 69.8 °F and gives 70.
		 return Math.round(9*centigrade/5f+32);
	 }
	 /**
	  * 华氏度变为摄氏度
	  * @param fahrenheit
	  * @return
	  */
	 public static int fahrenheitToCentigrade(int fahrenheit){
		// Rounded to the nearest degree: 70 °F is 21.1 °C and gives 21.
		return Math.round((fahrenheit-32)*5/9f);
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
