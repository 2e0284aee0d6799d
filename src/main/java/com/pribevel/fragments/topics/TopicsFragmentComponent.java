/*
 * Injection target that TopicsFragmentBase.inject casts its generated component to.
 */
package com.pribevel.fragments.topics;

public interface TopicsFragmentComponent {
    void inject(TopicsFragment topicsFragment);
}
