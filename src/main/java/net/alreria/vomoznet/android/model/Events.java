package net.alreria.vomoznet.android.model;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Home feed row: a title over a vertical list of events.
 */
@Getter
@Setter
public class Events {
    private String title;
    private List<Object> events;
}
