/*
 * Holds an array of slider image strings, with getters and setters generated by Lombok.
 */
package net.alreria.vomoznet.android.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Carousel {

    private String[] sliderImages;
}
