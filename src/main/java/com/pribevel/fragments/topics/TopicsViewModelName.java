/*
 * Returns the topics view model's fully qualified class name as a fixed string.
 */
package com.pribevel.fragments.topics;

public final class TopicsViewModelName {
    public static String className() {
        return "com.pribevel.fragments.topics.TopicsViewModel";
    }
}
