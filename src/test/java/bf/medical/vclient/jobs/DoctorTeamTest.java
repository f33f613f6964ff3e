/*
 * Robolectric tests that drive the doctor-team screens against the test server: all teams of one
 * doctor, a single team opened from a doctor's profile, and the paged team list. Each test signs
 * in with its own phone number first and reuses the open, waitFor, tapRow, tapTeam and next
 * helpers of DoctorProfileTest. The screens are checked by the text they show and by the Intent
 * they start when a row is tapped. The last test covers the edge cases: a doctor in a single team,
 * an unknown doctor id, and screens started without their extras.
 */
package bf.medical.vclient.jobs;

import android.content.Intent;
import android.view.View;

import java.util.concurrent.TimeUnit;

import bf.medical.vclient.R;
import bf.medical.vclient.TestServer;
import bf.medical.vclient.bean.DoctorModel;
import bf.medical.vclient.bean.DoctorTeamModel;
import bf.medical.vclient.functions.DocTeamActivity;
import bf.medical.vclient.functions.DocTeamAllActivity;
import bf.medical.vclient.functions.DocTeamListActivity;
import bf.medical.vclient.ui.doctor.DoctorDetailActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static bf.medical.vclient.jobs.DoctorProfileTest.next;
import static bf.medical.vclient.jobs.DoctorProfileTest.open;
import static bf.medical.vclient.jobs.DoctorProfileTest.tapRow;
import static bf.medical.vclient.jobs.DoctorProfileTest.tapTeam;
import static bf.medical.vclient.jobs.DoctorProfileTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A doctor's teams, one team, the team list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class DoctorTeamTest {

    @Before
    public void setUp() throws Exception {
        // Recorded requests are cleared before each test, so a later takeRequest sees only
        // requests that this test caused.
        TestServer.clearRequests();
    }

    @Test
    public void allTeamsOfADoctorListTheirMembersWhoOpenTheirProfile() throws Exception {
        TestServer.signIn("13090000021");
        // as the home tab's team row starts it
        DocTeamAllActivity all = open(DocTeamAllActivity.class, new Intent().putExtra("userId", "103"));
        // waitFor hands back the shown text, which serves as the assertion message so that a
        // failure prints what the screen held; a team that doctor 103 does not belong to must not
        // be listed.
        String shown = waitFor(all, "甲状腺术后随访团队", "张伟", "王建华");
        assertFalse(shown, shown.contains("甲状腺诊疗团队"));

        // The longer description stays hidden until the show-more arrow is tapped.
        assertEquals(View.GONE, all.findViewById(R.id.tv_desc_more).getVisibility());
        all.findViewById(R.id.iv_showmore).performClick();
        assertEquals(View.VISIBLE, all.findViewById(R.id.tv_desc_more).getVisibility());
        // A member's row starts DoctorDetailActivity with that member's DoctorModel under "model";
        // 王建华 is expected to carry userId 101.
        tapRow(all, R.id.recyclerview, "王建华");
        assertEquals("101", ((DoctorModel) next(all, DoctorDetailActivity.class).getSerializableExtra("model")).userId);
    }

    @Test
    public void oneTeamFromTheProfileListsItsMembers() throws Exception {
        TestServer.signIn("13090000022");
        // Unlike the team screens, the profile takes its doctor as a "doctorId" extra.
        DoctorDetailActivity detail = open(DoctorDetailActivity.class, new Intent().putExtra("doctorId", "102"));
        waitFor(detail, "甲状腺诊疗团队");
        // tapTeam taps the first team on the profile; next hands the started Intent to open, so
        // the team screen runs with exactly the extras that the profile gave it.
        tapTeam(detail, 0);

        DocTeamActivity team = open(DocTeamActivity.class, next(detail, DocTeamActivity.class));
        waitFor(team, "甲状腺诊疗团队", "外科与内分泌科联合诊疗", "王建华", "李敏");
        tapRow(team, R.id.recyclerview, "李敏");
        assertEquals("102", ((DoctorModel) next(team, DoctorDetailActivity.class).getSerializableExtra("model")).userId);
    }

    @Test
    public void teamListShowsAPageOfTeamsThatOpen() throws Exception {
        TestServer.signIn("13090000023");
        DocTeamListActivity list = open(DocTeamListActivity.class, new Intent().putExtra("userId", "101"));
        waitFor(list, "甲状腺诊疗团队", "甲状腺术后随访团队");
        // After setUp the oldest recorded request is the list's first load, which must ask for
        // page 1 with ten teams.
        String path = TestServer.SERVER.takeRequest(5, TimeUnit.SECONDS).getPath();
        assertTrue(path, path.contains("currentPage=1&pageSize=10"));

        tapRow(list, R.id.rf_content, "甲状腺术后随访团队");
        Intent opened = next(list, DocTeamActivity.class);
        // A team row passes the whole DoctorTeamModel under "model", not an id, and the team
        // screen opened from that Intent loads its members and price.
        assertEquals("甲状腺术后随访团队", ((DoctorTeamModel) opened.getSerializableExtra("model")).teamName);
        waitFor(open(DocTeamActivity.class, opened), "张伟", "王建华", "¥50起");
    }

    // ---- rules

    @Test
    public void aSingleTeamOpensAtOnceAndAMissingDoctorClosesOrTells() throws Exception {
        TestServer.signIn("13090000024");
        // 李敏 is in one team only
        DocTeamListActivity list = open(DocTeamListActivity.class, new Intent().putExtra("userId", "102"));
        // With only one team the list does not stay on screen: it finishes by itself after
        // starting DocTeamActivity for that team.
        TestServer.idleUntil(list::isFinishing);
        assertEquals("甲状腺诊疗团队",
                ((DoctorTeamModel) next(list, DocTeamActivity.class).getSerializableExtra("model")).teamName);

        // An id that the server does not know shows an error toast, and the screen stays open.
        list = open(DocTeamListActivity.class, new Intent().putExtra("userId", "999"));
        TestServer.idleUntil(() -> "医生不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(list.isFinishing());

        // Started with no extras at all, each of the three screens finishes at once.
        assertTrue(open(DocTeamListActivity.class, new Intent()).isFinishing());
        assertTrue(open(DocTeamAllActivity.class, new Intent()).isFinishing());
        assertTrue(open(DocTeamActivity.class, new Intent()).isFinishing());
    }
}
