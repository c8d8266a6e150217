/*
 * Checks the story and collection DAOs against an in-memory AppDataBase that is built fresh for
 * each test and closed after it, so no rows carry over between tests. Each test inserts one
 * entity, reads it back through the list and lookup queries, then deletes it and checks that both
 * queries come back empty.
 */
package com.cydelor.storyart.room;

import android.content.Context;

import androidx.room.Room;

import com.cydelor.storyart.common.bean.CateBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * My Stories and the collection through the DAOs, on an in-memory AppDataBase (Robolectric's
 * SQLite).
 */
@RunWith(RobolectricTestRunner.class)
public class RoomDaoTest {
    private AppDataBase db;

    @Before
    public void open() {
        Context context = RuntimeEnvironment.getApplication();
        // allowMainThreadQueries lets the DAO calls run straight on the test thread, since Room
        // otherwise refuses queries on the main thread.
        db = Room.inMemoryDatabaseBuilder(context, AppDataBase.class).allowMainThreadQueries().build();
    }

    @After
    public void close() {
        db.close();
    }

    @Test
    public void savedStoryIsListedFoundByPathAndDeleted() {
        StoryCltDao dao = db.getStoryCltDao();
        MyStoryEntity story = new MyStoryEntity();
        story.path = "/stories/newtemp_1700000000000";
        story.thumbPath = story.path + "/template_thumb.jpg";
        story.setTimestamp(1700000000000L);
        story.setMyStory(false);
        // No id is set before the insert; a positive getStoryId on the found copy shows that the
        // database assigns one.
        dao.insert(story);

        List<MyStoryEntity> all = dao.getAll();
        assertEquals(1, all.size());
        // The stored path comes back through getFolderPath and the timestamp through
        // getCreateTime.
        assertEquals(story.path, all.get(0).getFolderPath());
        MyStoryEntity found = dao.findByPath(story.path);
        assertNotNull(found);
        assertTrue(found.getStoryId() > 0);
        assertEquals(story.thumbPath, found.thumbPath);
        assertEquals(Long.valueOf(1700000000000L), found.getCreateTime());

        // Deletion is by path string, and afterwards both the list and the path lookup must be
        // empty.
        dao.delete(story.path);
        assertTrue(dao.getAll().isEmpty());
        assertNull(dao.findByPath(story.path));
    }

    @Test
    public void collectedTemplateIsInsertedListedFoundAndRemoved() {
        CateDao dao = db.getCateDao();
        CateEntity item = new CateEntity();
        item.setTemplatePath("/templates/42/template.json");
        item.setTemplateId("42");
        item.setName("Spring");
        item.setType(9);
        item.setTime(1700000000000L);
        CateBean bean = new CateBean();
        bean.setId(42);
        // Server beans always carry a colour; CateBean.getBgColor throws without one.
        bean.setBgColor("#FFFFFF");
        // The CateBean is stored with the entity and must come back through getMvEntryInfo with
        // the same id, 42.
        item.setCateBean(bean);
        dao.insert(item);

        List<CateEntity> all = dao.getAll();
        assertEquals(1, all.size());
        assertEquals("42", all.get(0).getTemplateId());
        CateEntity byPath = dao.findByPath(item.getTemplatePath());
        assertNotNull(byPath);
        assertEquals(9, byPath.getType());
        assertEquals(42, byPath.getMvEntryInfo().getId());
        // itemCltDao, a second DAO, must find the row that was inserted through CateDao, using
        // template id 42.
        assertEquals(item.getTemplatePath(), db.itemCltDao().findById("42").getTemplatePath());

        item.setName("Summer");
        // update must change the stored row in place: findById("42") then returns the new name
        // through getTemplateName.
        dao.update(item);
        assertEquals("Summer", dao.findById("42").getTemplateName());

        dao.delete(item);
        assertTrue(dao.getAll().isEmpty());
        assertNull(dao.findByPath(item.getTemplatePath()));
    }
}
