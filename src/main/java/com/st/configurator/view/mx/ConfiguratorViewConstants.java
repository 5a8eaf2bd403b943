package com.st.configurator.view.mx;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * IP name to modes maps offered by the IP and mode combos of a platform-setting filter, chosen by
 * API and name prefix (SubRightPlatformsettingdetailsController). The HAL_EXTI_DRIVER and Unknown
 * combos are editable, so other pairs can be typed there.
 */
public class ConfiguratorViewConstants {

    public static final Map<String, List<String>> HAL_EXTI_DRIVER_IPLINKTOMODE_MAP = new TreeMap<>(Map.of(
            "GPIO", List.of("EXTI")));

    /**
     * LED and BUTTON prefixes.
     */
    public static final Map<String, List<String>> BSP_COMMON_DRIVER_GPIO_IPLINKTOMODE_MAP = new TreeMap<>(Map.of(
            "GPIO", List.of("Output", "Input", "EXTI")));

    public static final Map<String, List<String>> BSP_COMMON_DRIVER_USART_IPLINKTOMODE_MAP = new TreeMap<>(Map.of(
            "USART", List.of("Asynchronous"),
            "UART", List.of("Asynchronous"),
            "LPUART", List.of("Asynchronous")));

    /**
     * BSP_COMMON_DRIVER without prefix: every pair of the two maps above.
     */
    public static final Map<String, List<String>> BSP_COMMON_DRIVER_IPLINKTOMODE_MAP = new TreeMap<>(Map.of(
            "GPIO", List.of("Output", "Input", "EXTI"),
            "USART", List.of("Asynchronous"),
            "UART", List.of("Asynchronous"),
            "LPUART", List.of("Asynchronous")));

    public static final Map<String, List<String>> BSP_BUS_DRIVER_IPLINKTOMODE_MAP = new TreeMap<>(Map.of(
            "I2C", List.of("I2C"),
            "SPI", List.of("Full-Duplex Master", "Half-Duplex Master", "Transmit Only Master"),
            "USART", List.of("Asynchronous"),
            "UART", List.of("Asynchronous")));

    /**
     * Empty: IP and mode are typed.
     */
    public static final Map<String, List<String>> UNKNOWN_IPLINKTOMODE_MAP = new TreeMap<>();

}
