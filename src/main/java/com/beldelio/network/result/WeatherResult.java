package com.beldelio.network.result;

/**
 * Reply of WebService.getWeatherInformation, which no screen calls: nothing reads its content.
 */
public class WeatherResult {
}
