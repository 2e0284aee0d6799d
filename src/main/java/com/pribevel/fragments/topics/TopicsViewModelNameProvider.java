package com.pribevel.fragments.topics;

public final class TopicsViewModelNameProvider implements i.a.a {
    /**
     * Checks the name with g.b.b.d before handing it back.
     */
    public static String resolveClassName() {
        String className = TopicsViewModelName.className();
        g.b.b.d(className);
        return className;
    }
}
