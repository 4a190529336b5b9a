/*
 * Checks how the lookbook mapper picks the first navigation request from a list of lookbooks. With
 * exactly one lookbook it emits a request carrying that lookbook's id; with two it emits the one
 * shared LookbooksRequest instance, which assertSame checks by identity.
 */
package com.solletix.core.viewmodels.navigation;

import com.solletix.core.models.lookbooks.Lookbook;
import com.solletix.core.viewmodels.helpers.navigationrequests.LookbookNavigationRequest;
import com.solletix.core.viewmodels.helpers.navigationrequests.LookbooksRequest;
import com.solletix.core.viewmodels.helpers.navigationrequests.NavigationRequest;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class LookbookInitialFragmentMapperTest {
    /**
     * The ids 2 and 3 differ, so the single-lookbook assertion shows which lookbook the request
     * names.
     */
    private final Lookbook city = new Lookbook.ImageLookbook(2, Lookbook.Type.IMAGE, "City looks", "city.png");
    private final Lookbook beach = new Lookbook.ImageLookbook(3, Lookbook.Type.IMAGE, "Beach looks", "beach.png");

    @Test
    public void oneLookbookOpensItAndSeveralOpenTheOverview() {
        NavigationRequest single = LookbookInitialFragmentMapper.INSTANCE.apply(List.of(city)).blockingFirst();
        assertEquals(2, ((LookbookNavigationRequest) single).getId());

        assertSame(LookbooksRequest.Companion.getINSTANCE(), LookbookInitialFragmentMapper.INSTANCE.apply(List.of(city, beach)).blockingFirst());
    }
}
