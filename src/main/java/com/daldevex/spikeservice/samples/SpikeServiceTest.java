/*
 * Sample routines that exercise the SpikeService client, one scenario per method. Most methods
 * build a service from a base address, account credentials or a hex-encoded string, log in or
 * register, then run one operation and print the SpikeResponseMap it returns. The operations are
 * sending an SMS or a file, publishing mobile content with forms and tables, reading form results,
 * sending email, checking the balance and downloading a delivery report. Some methods test
 * isSuccess before going on and others carry on whatever the response says. The methods pass
 * nothing between them, so each one starts its own service and session. Only the method named main
 * has the signature the JVM launches; the others run only when called, as mainss calls sendFile.
 */
package com.daldevex.spikeservice.samples;

import com.daldevex.data.utils.CommonFileUtils;
import com.daldevex.spikeservice.SpikeService;
import com.daldevex.spikeservice.SpikeServiceInteractionListener;
import com.daldevex.spikeservice.bean.UserAccountInfo;
import com.daldevex.spikeservice.cloud.publish.MobileListItem;
import com.daldevex.spikeservice.cloud.publish.MobileTableHeaderElement;
import com.daldevex.spikeservice.cloud.publish.MobileTableRowElement;
import com.daldevex.spikeservice.cloud.publish.MobileWebContent;
import com.daldevex.spikeservice.cloud.publish.forms.MobileForm;
import com.daldevex.spikeservice.cloud.publish.forms.MobileFormElement;
import com.daldevex.spikeservice.cloud.publish.forms.MobileFormType;
import com.daldevex.spikeservice.connect.SpikeResponseMap;
import com.daldevex.spikeservice.utils.SpikeServiceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class SpikeServiceTest {

    static final String cert = "2d2d2d2d2d424547494e2043455254494649434154452d2d2d2d2d0a4d494945324443434138436741774942416749534553454e7265334947624b68564a536c68656a5a2f3557624d413047435371475349623344514542437755410a4d457778437a414a42674e5642415954416b4a464d526b77467759445651514b45784248624739695957785461576475494735324c584e684d534977494159440a5651514445786c426248426f59564e54544342445153417449464e49515449314e694174494563794d423458445445304d5449794f5445344d7a49794e6c6f580a445445324d4449784f44497a4d7a45304e6c6f77506a45684d4238474131554543784d595247397459576c7549454e76626e527962327767566d4673615752680a6447566b4d526b77467759445651514445784233643363756332317a6333427061325575593239744d494942496a414e42676b71686b694739773042415145460a41414f43415138414d49494243674b4341514541795968413075576d355a5568764c6f53764e2b4f5379336b6b3258326173503666627868742b325371626a760a3243455a7a6c4543764c616a63396352427a327366435143393139622b6271396d39565a3354375069685a524a5564354f58724f766b4b48426d78432b4d4a310a6765544e5a30423574797176674372727438686f4a74554f6d456b4d302b58733655624945464f6f6339314c6a524d502f2f326b474d4239534f556c694747420a72566d6e3764614b4b6749624b613962364e4845462f526b72506b6c7757444537385335666266664763647869342b6758414f363366454367396f4362732b530a302f7542736c5361456f6d70517a517678564b6754795879646a6b6a754461624b442f2b72415548654a4245314c396233466a4d5052573244472b62784b78790a386c2f2f395446684f4557506b6d74356533572b6a516b78547a342b4c72577265495031696c647472514944415141426f3449427744434341627777446759440a565230504151482f42415144416757674d456b4741315564494152434d454177506759475a34454d415149424d4451774d6759494b77594242515548416745570a4a6d68306448427a4f693876643364334c6d647362324a6862484e705a323475593239744c334a6c6347397a61585276636e6b764d436b4741315564455151690a4d434343454864336479357a62584e7a63476c725a53356a6232324344484e7463334e776157746c4c6d4e766254414a42674e5648524d45416a41414d4230470a413155644a5151574d425147434373474151554642774d42426767724267454642516344416a412b42674e56485238454e7a41314d444f674d6141766869316f0a644852774f69387659334a734d6935686248426f59584e7a6243356a623230765a334d765a334e686248426f59584e6f59544a6e4d69356a636d777767596b470a43437347415155464277454242483077657a4243426767724267454642516377416f59326148523063446f764c334e6c593356795a544975595778776147467a0a63327775593239744c324e68593256796443396e6332467363476868633268684d6d6379636a457559334a304d4455474343734741515546427a414268696c6f0a644852774f69387662324e7a634449755a327876596d467363326c6e6269356a623230765a334e686248426f59584e6f59544a6e4d6a416442674e56485134450a46675155342f41533977426e762f416267706e6c6d2b707050717030424d4177487759445652306a42426777466f415539633356504168512b5770504f7265580a326c6144356d6e53615063774451594a4b6f5a496876634e4151454c4251414467674542414167357857795636486e36347655332b4133614c2f61494b5841660a4f795665734f632b5539414550437374344d596d674a2f5165424f5469792f2f5067757a7a76425175362b57454f346a4f453951704d7839754a342b674741580a67575a5749756c5a39563357616a437963315848333361374a46312b306b7970565830714e6e445842634363774c665a654f4136697134564c4662374d72702b0a333175562f41496e464a74624c746f6c34584b336156706e63447a4834676157777a62455762726a47544355393758476f38663674735444674a2b5634494a550a676a535733543150566f7161687648616e7039427a51355839734c4e7a797078636866496149676d314641526754306b4e7479613151632b7258554c4952306f0a667447545475706d6c41686631453271645431344856344a46442f52672f437367723252616a484972326449375a3471776b6e37447749514667553d0a2d2d2d2d2d454e442043455254494649434154452d2d2d2d2d0a";

    /**
     * Uses the three-argument constructor (base address, a true flag and a hex-encoded string),
     * then calls loginAccount with no arguments and prints the response map; no account id or
     * password is passed on this path.
     */
    public static void mainff(String[] args) {
        SpikeService service = new SpikeService("https://sms-gateway.example/service/", true, "3082056f30820457a003020102021032272d8a87d80e217360afdc8388b907300d06092a864886f70d01010b05003042310b300906035504061302555331163014060355040a130d47656f547275737420496e632e311b301906035504031312526170696453534c20534841323536204341301e170d3137303130393030303030305a170d3138303130393233353935395a30173115301306035504030c0c736d737370696b652e636f6d30820122300d06092a864886f70d01010105000382010f003082010a0282010100d1227b41c8fdf2325be28650cfd3b8eec730bf286f2709f496c0926efe5967f6ad1b502f85acddc1e09389fd5ef0711dce76e43f8edca7172c3bf021e1837e90b0a4ed94479d25103e28a63e1d444fe5f473121ce15c9cfe70a6b8374b9e2427a3542c6441be74198a658123d0b4b488c1cd176ec1b7f653fc94cfdfb939f713c2da7a866e05bc093a75003bd74894568971cc3db4d913593e8449f20f94da401b41882b0478418e618532f15277578b50737362e015dffaf6137a3ffe5e9f2faf597d0b78f455823034f7cf06f02d3ba3c83bc538fd8836e14226d1ae0be158a8d124de66657da80587f587062dd029ae5866fb78b1b32c4e1c9f49f7b3e8370203010001a382028a3082028630290603551d1104223020820c736d737370696b652e636f6d82107777772e736d737370696b652e636f6d30090603551d1304023000302b0603551d1f042430223020a01ea01c861a687474703a2f2f67702e73796d63622e636f6d2f67702e63726c306f0603551d20046830663064060667810c010201305a302a06082b06010505070201161e68747470733a2f2f7777772e726170696473736c2e636f6d2f6c6567616c302c06082b0601050507020230200c1e68747470733a2f2f7777772e726170696473736c2e636f6d2f6c6567616c301f0603551d2304183016801497c227509ec2c9ec0c8832c87cade2a6014fda6f300e0603551d0f0101ff0404030205a0301d0603551d250416301406082b0601050507030106082b06010505070302305706082b06010505070101044b3049301f06082b060105050730018613687474703a2f2f67702e73796d63642e636f6d302606082b06010505073002861a687474703a2f2f67702e73796d63622e636f6d2f67702e63727430820105060a2b06010401d6790204020481f60481f300f1007700ddeb1d2b7a0d4fa6208b81ad8168707e2e8e9d01d55c888d3d11c4cdb6ecbecc00000159837e3d140000040300483046022100b25f0eb5389320d98f7c302d5cdf9c66e581825fc354559f9f5da4ab0e5837600221009648fcb53d812f7651414fa74a1edb60a225e8e58b515c33ca2dcc86c7198936007600ee4bbdb775ce60bae142691fabe19e66a30f7e5fb072d88300c47b897aa8fdcb00000159837e3d5c000004030047304502201565e6e8d0c95b9f48e9a716acb302707e677d10c77c6851db9b2fe5ef1047ea022100b137a8062298f393d037e51cf4e1e4a8f8bed5d317735ec635d8ccd53118bf0f300d06092a864886f70d01010b050003820101001bc7d5a421ebe66327b36af258cdea972c37560963d55c0eb4000a315a6278807509cab6bc3e67d8df609f39f268d0a7256bff872bee7b2759abf4b358a0362b93487ad360c2a317d74d54b387eb56150681bda9f916b6ce3ecb91219f05e2f4facb357748861e2e8f131aa53f287e8e5f0abf5cc10909ddef3985afa16f2780f00b5a47de17068e8827b26e00ae246c13cb082e8916e2fd417d464464ccac9ee01a3c0c72cbf94cf636cf695a2dff90665216c3764de13d3a0be467791fc20088a04094310cdf17b67348a1263a276bbfe271ee2009c587d0165a04d872e00d56351ade9e0f9f5899c41ccb69c0824fa4ebd6edab03adb3681000e9af89e10f");
        SpikeResponseMap resp = service.loginAccount();
        System.out.println(resp);
    }

    /**
     * Logs in with an explicit account id, phone number and password, lists the cloud files for
     * that same account id, then sends a file along with an SMS. Each response map is printed, but
     * none is checked with isSuccess, so the later calls still run when login fails.
     */
    public static void sendFile() {
        SpikeService spike = new SpikeService("https://sms-gateway.example/service/", true,
                "3082056f30820457a003020102021032272d8a87d80e217360afdc8388b907300d06092a864886f70d01010b05003042310b300906035504061302555331163014060355040a130d47656f547275737420496e632e311b301906035504031312526170696453534c20534841323536204341301e170d3137303130393030303030305a170d3138303130393233353935395a30173115301306035504030c0c736d737370696b652e636f6d30820122300d06092a864886f70d01010105000382010f003082010a0282010100d1227b41c8fdf2325be28650cfd3b8eec730bf286f2709f496c0926efe5967f6ad1b502f85acddc1e09389fd5ef0711dce76e43f8edca7172c3bf021e1837e90b0a4ed94479d25103e28a63e1d444fe5f473121ce15c9cfe70a6b8374b9e2427a3542c6441be74198a658123d0b4b488c1cd176ec1b7f653fc94cfdfb939f713c2da7a866e05bc093a75003bd74894568971cc3db4d913593e8449f20f94da401b41882b0478418e618532f15277578b50737362e015dffaf6137a3ffe5e9f2faf597d0b78f455823034f7cf06f02d3ba3c83bc538fd8836e14226d1ae0be158a8d124de66657da80587f587062dd029ae5866fb78b1b32c4e1c9f49f7b3e8370203010001a382028a3082028630290603551d1104223020820c736d737370696b652e636f6d82107777772e736d737370696b652e636f6d30090603551d1304023000302b0603551d1f042430223020a01ea01c861a687474703a2f2f67702e73796d63622e636f6d2f67702e63726c306f0603551d20046830663064060667810c010201305a302a06082b06010505070201161e68747470733a2f2f7777772e726170696473736c2e636f6d2f6c6567616c302c06082b0601050507020230200c1e68747470733a2f2f7777772e726170696473736c2e636f6d2f6c6567616c301f0603551d2304183016801497c227509ec2c9ec0c8832c87cade2a6014fda6f300e0603551d0f0101ff0404030205a0301d0603551d250416301406082b0601050507030106082b06010505070302305706082b06010505070101044b3049301f06082b060105050730018613687474703a2f2f67702e73796d63642e636f6d302606082b06010505073002861a687474703a2f2f67702e73796d63622e636f6d2f67702e63727430820105060a2b06010401d6790204020481f60481f300f1007700ddeb1d2b7a0d4fa6208b81ad8168707e2e8e9d01d55c888d3d11c4cdb6ecbecc00000159837e3d140000040300483046022100b25f0eb5389320d98f7c302d5cdf9c66e581825fc354559f9f5da4ab0e5837600221009648fcb53d812f7651414fa74a1edb60a225e8e58b515c33ca2dcc86c7198936007600ee4bbdb775ce60bae142691fabe19e66a30f7e5fb072d88300c47b897aa8fdcb00000159837e3d5c000004030047304502201565e6e8d0c95b9f48e9a716acb302707e677d10c77c6851db9b2fe5ef1047ea022100b137a8062298f393d037e51cf4e1e4a8f8bed5d317735ec635d8ccd53118bf0f300d06092a864886f70d01010b050003820101001bc7d5a421ebe66327b36af258cdea972c37560963d55c0eb4000a315a6278807509cab6bc3e67d8df609f39f268d0a7256bff872bee7b2759abf4b358a0362b93487ad360c2a317d74d54b387eb56150681bda9f916b6ce3ecb91219f05e2f4facb357748861e2e8f131aa53f287e8e5f0abf5cc10909ddef3985afa16f2780f00b5a47de17068e8827b26e00ae246c13cb082e8916e2fd417d464464ccac9ee01a3c0c72cbf94cf636cf695a2dff90665216c3764de13d3a0be467791fc20088a04094310cdf17b67348a1263a276bbfe271ee2009c587d0165a04d872e00d56351ade9e0f9f5899c41ccb69c0824fa4ebd6edab03adb3681000e9af89e10f");
        SpikeResponseMap resp = spike.loginAccount("ACCOUNT_ID_1", "08000000001", "YOUR_PASSWORD");
        System.out.println(resp);
        SpikeResponseMap fileList = spike.listCloudFiles("ACCOUNT_ID_1");
        System.out.println(fileList);
        // java.io.File resolves this relative name against the JVM's working directory, and
        // constructing it does not check whether the file exists.
        File file = new File("default_email_logo.png");
        SpikeResponseMap p = spike.sendFileAttachedSMS(file, "Picture", "08000000001", "Picture");
        System.out.println(p);

    }

    /**
     * Delegates to sendFile and ignores its arguments.
     */
    public static void mainss(String[] args) {
        sendFile();
    }

    /**
     * Unlike mainff, this passes the account id and password to the five-argument constructor and
     * then calls loginAccount with no arguments.
     */
    public static void mainf(String[] args) {
        // The certificate text is fetched from the service before the client is built, because the
        // constructor below takes it as its last argument. It is fetched over HTTPS, checked
        // against the JVM's trusted certificates, so no one on the way can hand in another.
        String certHex = CommonFileUtils.readURLPath("https://sms-gateway.example:8443/service/sslcert");
        // The filtered form of the number is only printed; the message below is still sent to the
        // unfiltered string.
        System.out.println(SpikeServiceUtils.filterGsmFromDump("08000000001"));
        SpikeService spike = new SpikeService("https://sms-gateway.example:8443/service", "ACCOUNT_ID_1", "YOUR_PASSWORD", true, certHex);
        SpikeResponseMap resp = spike.loginAccount();

        // The send runs whether or not the login succeeded, and both maps are printed only after
        // both calls have returned.
        SpikeResponseMap resp2 = spike.sendBasicMessageNow("Hello There Sample!", "08000000001", "TEST");

        System.out.println(resp);
        System.out.println(resp2);

    }

    /**
     * Uses the one-argument constructor with a plain HTTP base address and no hex string, then
     * logs in with an empty first argument followed by a phone number and a password.
     */
    public static void main(String[] args) {
        SpikeService service = new SpikeService("http://sms-gateway.example:8080/service");

        SpikeResponseMap resp = service.loginAccount("", "08000000001", "YOUR_PASSWORD");
        System.out.println(resp);

        try {
            new File("50158911.jpg");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * No base address is passed here, only the account id and password. The form query runs only
     * when isSuccess reports a successful login, and its results are read as a list of strings
     * under the key RESULTS.
     */
    public static void testRetrieveFormResults(String[] args) {
        SpikeService service = new SpikeService("ACCOUNT_ID_1", "YOUR_PASSWORD");
        SpikeResponseMap resp = service.loginAccount();
        System.out.println(resp);
        if (resp.isSuccess()) {
            SpikeResponseMap resp1 = service.getResultsForForm("97677127238722278145602");
            System.out.println(resp1.getStringObjectList("RESULTS"));
        }
    }

    /**
     * Assembles a survey page from a MobileWebContent (picture, heading, summary and HTML body)
     * and one MobileForm of four fields. It publishes the page to one number and, if publishing
     * succeeds, asks for the results of the form id that the publish response carries.
     */
    public static void testDynamicFormPublish(String args[]) {
        File file = new File("harmony32.jpg");

        MobileWebContent content = new MobileWebContent();
        content.setContentDate(new Date());
        content.setSmsAlertTitle("mSurvey");
        content.setContentPicture(file);
        content.setContentHeading("Acme Survey Form");
        content.setAutoSummarize(false);
        content.setPictureCaption("");
        content.setPublisherName("Acme");
        content.setContentSummary("Greetings, we will like to get a feedback to know if you will be able to join our training session tomorrow");
        content.setContentBody("<p>Earn at least 10k and much more on larger deals by understanding how Store Harmony can work for every sales business in your area."
                + "<br/>Attend A Product Training:<br/>Venue: Sample Hall, 1 Example Road, Sample City <br/>Time: 10am - 4pm tomorrow <br/><br/>Currently we are conducting a survey to know if you will be able to make it to our meeting tomorrow.</p>");


        MobileForm mform = new MobileForm();

        // Two element constructors are used. Free-input fields take a char id, a label and a
        // MobileFormType, while the choice field below takes a String id, a label and the list of
        // its options.
        MobileFormElement username = new MobileFormElement('a', "Your Name", MobileFormType.TEXT);
        List<String> yesNo = new ArrayList<String>();
        yesNo.add("Yes");
        yesNo.add("No");
        yesNo.add("No, But Send Me Details Via Email");

        // The options list is handed over already filled, in the order Yes, No, then the email
        // option.
        MobileFormElement yesNoCombo = new MobileFormElement("b", "Will You Be Around", yesNo);

        MobileFormElement email = new MobileFormElement('c', "Contact Email Address", MobileFormType.TEXT);
        // TEXTAREA is used for the open comments field, while the name and email fields use TEXT.
        MobileFormElement comments = new MobileFormElement('d', "Other Questions/Comments", MobileFormType.TEXTAREA);

        mform.setFailureMessage("Unable to Send Data. Please Click Back and Try Again");
        mform.setSuccessMessage("Thank You. We Have Your Response Now Successfully");
        mform.setFormHint("Please Fill the Form Below To Respond");
        mform.setFormTitle("Store Harmony Training Feedback Form");
        // The form carries its own account id, set separately from the credentials the service
        // logs in with below.
        mform.setUserAccountId("ACCOUNT_ID_1");
        mform.addElement(username);
        mform.addElement(yesNoCombo);
        mform.addElement(email);
        mform.addElement(comments);

        // The form is attached before publishing, so it is part of the content passed to
        // publishMobileContent.
        content.addFormElement(mform);

        SpikeService service = new SpikeService("ACCOUNT_ID_1", "YOUR_PASSWORD");
        SpikeResponseMap resp = service.loginAccount();
        System.out.println(resp);

        String numbers = "";
        File file1 = new File("C:/Users/sampleuser/numbers12.txt");

        // Publishes to a single number given as one string.
        SpikeResponseMap response = service.publishMobileContent(content, "08000000001");
        System.out.println(response);

        // The form id is read and printed before isSuccess is checked.
        String dform = response.getDFormId();
        System.out.println(dform);

        if (response.isSuccess() == true) {
            System.out.println("Waiting For Response..." + dform);
            // Calls the three-argument getResultsForForm with the published form id, true and 1,
            // unlike the one-argument call in testRetrieveFormResults; the map it returns is not
            // used.
            service.getResultsForForm(dform, true, 1);
        }
    }

    /**
     * Builds a home-page-mode report made of two titled tables and a login form with a text field
     * and a password field, logs in, publishes it to one number and prints the response.
     */
    public static void testMReportPublish(String args[]) {
        File file = new File("logo72a.jpg");

        MobileWebContent content = new MobileWebContent();
        content.setContentDate(new Date());
        content.setSmsAlertTitle("mReport");
        content.setContentPicture(file);
        content.setContentHeading("Todays At Your Store!");
        content.setContentBody("<p>Sam Logged On To Store Harmony Around 9am today and concluded the day at about 5pm. A total of 5 customers came around and 3 new ones. A total of 20 items were purchased from your store worth 100,000 Naira. Running expense for today totals 35,000 Naira. Below is a details of your report.</p>");

        content.setHomePageMode(true);

        // Each table is preceded by a one-item list that holds its title text. That list is added
        // to the content just before the table's header and rows.
        MobileListItem liItem = new MobileListItem("Table Showing Transactions For Today");

        List<MobileListItem> litems = new ArrayList<MobileListItem>();
        litems.add(liItem);
        content.addListElements(litems);

        // Header and row specs share one pattern: column number, colon, value, semicolon. Here
        // columns 1 to 3 are headed No, Details and Price Sold. The rows below fill the same three
        // numbers, and for columns 2 and 3 the value is a braced, comma-separated group.
        MobileTableHeaderElement header = new MobileTableHeaderElement("1:No;2:Details;3:Price Sold;");

        List<MobileTableRowElement> tableRows = new LinkedList<MobileTableRowElement>();
        // Traced through the pattern, this first row gives 1 for column 1, the five-part item
        // group for column 2 and the price group for column 3.
        MobileTableRowElement rowEle = new MobileTableRowElement("1:1;2:{Men,Shoes,Gucci,Black With Stripes,44};3:{NGN23,000};");
        tableRows.add(rowEle);
        MobileTableRowElement rowEle1 = new MobileTableRowElement("1:2;2:{Men,Suits,Peire Cardin,Black,45 Drop 8};3:{NGN76,000};");
        tableRows.add(rowEle1);

        // The header and its rows go in one call, with the rows in list order.
        content.addTableElements(header, tableRows);


        MobileListItem cliItem = new MobileListItem("Customers Who Came Around Today");

        List<MobileListItem> clitems = new ArrayList<MobileListItem>();
        clitems.add(cliItem);
        content.addListElements(clitems);

        // The second table follows the same pattern with columns No, Name and Mobile No, and it
        // gets one row.
        MobileTableHeaderElement cheader = new MobileTableHeaderElement("1:No;2:Name;3:Mobile No;");

        List<MobileTableRowElement> ctableRows = new LinkedList<MobileTableRowElement>();
        MobileTableRowElement crowEle = new MobileTableRowElement("1:1;2:{John Sample};3:08000000003;");
        ctableRows.add(crowEle);

        content.addTableElements(cheader, ctableRows);

        MobileForm mform = new MobileForm();

        MobileFormElement username = new MobileFormElement('u', "Username", MobileFormType.TEXT);
        // The second field uses MobileFormType.PASSWORD where the first uses TEXT.
        MobileFormElement password = new MobileFormElement('p', "Password", MobileFormType.PASSWORD);

        mform.setFailureMessage("Unable to Send Data");
        mform.setSuccessMessage("Data Posted Successfully");
        mform.setFormHint("Please Provide Your Username and Password");
        mform.setFormTitle("Login Form");
        // This form's account id differs from the account id the service logs in with below.
        mform.setUserAccountId("ACCOUNT_ID_2");
        mform.addElement(username);
        mform.addElement(password);

        content.addFormElement(mform);

        SpikeService service = new SpikeService("ACCOUNT_ID_1", "YOUR_PASSWORD");
        SpikeResponseMap resp = service.loginAccount();
        System.out.println(resp);

        // The response is printed after publishing, without any check on isSuccess.
        SpikeResponseMap response = service.publishMobileContent(content, "08000000001");
        System.out.println(response);

        if (response.isSuccess() == true) {

        }

        System.out.println(response);
    }


    /**
     * Prints whether the service is reachable before logging in, ignores the login response, sends
     * one email and prints the reply, then builds a transfer listener.
     */
    public static void testEmailService(String args[]) {
        SpikeService service = new SpikeService("ACCOUNT_ID_1", "YOUR_PASSWORD");

        System.out.println(service.serviceReachable());
        service.loginAccount();

        SpikeResponseMap eresponse = service.sendEmail("someone@mail.example", "This is a test message", "INFO!");
        System.out.println(eresponse);
        File file1 = new File("harmony32.png");

        // The anonymous listener implements the four callbacks of SpikeServiceInteractionListener:
        // progress update, start, failure and successful end.
        SpikeServiceInteractionListener interListener = new SpikeServiceInteractionListener() {

            @Override
            public void onInteractionUpdate(long totalInteractionMetric, long currentInteractionMetric, SpikeResponseMap respMap) {
                // Prints progress as current of total, so a callback with total 2048 and current
                // 512 prints "512 of 2048".
                System.out.println(currentInteractionMetric + " of " + totalInteractionMetric);

            }

            @Override
            public void onInteractionStarted(Object interactionReference) {
                System.out.println("Transfer Started: " + interactionReference);

            }

            @Override
            public void onInteractionFailed(int currentInteractionMetricOnFailure, String initialInteractionData, SpikeResponseMap respMap) {

            }

            @Override
            public void onInteractionEndedSuccessfully(String trackingCode) {
                // On success only the tracking code is printed.
                System.out.println("Transfer Complete: " + trackingCode);

            }
        };
    }

    /**
     * Uses the three-argument constructor (base address, account id and password), logs in, then
     * checks the account balance and prints the integer carried by the balance response.
     */
    public static void testGetDeliveryReport() {

        SpikeService spike = new SpikeService("http://sms-gateway.example:8080/service/", "ACCOUNT_ID_3", "YOUR_PASSWORD");

        SpikeResponseMap resp = spike.loginAccount();

        System.out.println(resp);

        SpikeResponseMap balance = spike.checkAccountBalance();

        // getIntegerInfo is read without checking isSuccess on either the login or the balance
        // response.
        System.out.println(balance.getIntegerInfo());
    }


    /**
     * Sends one SMS against a local service, reports either the credit balance or the failure
     * message, then downloads the delivery report for the batch that was sent.
     */
    public static void testBalance() {
        SpikeService spike = new SpikeService("http://localhost:8084/service/", "ACCOUNT_ID_4", "admin");

        SpikeResponseMap resp = spike.loginAccount();

        System.out.println(resp);
        resp = spike.sendBasicMessageNow("This is a Sample Spike SMS Message!", "08000000002", "INFO");
        // On success the balance is read from the same response that the send returned, and no
        // separate balance call is made.
        if (resp.isSuccess()) {
            System.out.println("Message Sent Successfully and Your Credit Balance is " + resp.getCreditBalance());
        } else {
            System.out.println("Unable to Deliver Message Due to " + resp.getMessage());
        }

        // The tracking id is read whether or not the send succeeded.
        String messageStatusTrackingCode = resp.getLastSentBatchTrackingId();


        SpikeResponseMap reportResp = spike.downloadMessageReport(messageStatusTrackingCode);

        // The report entry is looked up with the same number string the message was sent to.
        String statusReport = reportResp.get("08000000002");


        System.out.println(reportResp);
    }

    /**
     * Builds a service from a base address alone, sets a developer id, registers a new account,
     * then sends an SMS and fetches its report; loginAccount is never called on this path.
     */
    public static void mainb(String[] args) {
        SpikeService spike = new SpikeService("http://localhost:8084/service/");
        // The developer id is set before registerNewAccount, so it is already in place when
        // registration runs.
        spike.setDeveloperId("12345678");

        //Create an Account
        SpikeResponseMap response = spike.registerNewAccount("Sample User",
                "newuser@mail.example", "08000000002",
                "Example District, Abuja, Nigeria", "admin",
                "admin", "FCT", "Nigeria");

        //Check if Account Was Created Successfully
        if (response.isSuccess()) {
            // On success the created account is read from the response as a UserAccountInfo and
            // its account id is printed; on failure the response's message is printed.
            UserAccountInfo account = response.getLocalUserAccount();
            String useraccountid = account.getUserAccountId();
            System.out.println(useraccountid);
        } else {
            String problem = response.getMessage();
            System.out.println(problem);
        }

        // The send runs whatever the registration result was.
        response = spike.sendBasicMessageNow("This is a Sample Spike SMS Message!", "08000000001",
                "INFO");
        if (response.isSuccess()) {
            System.out.println("Message Sent Successfully and Your Credit Balance is " + response.getCreditBalance());
        } else {
            System.out.println("Unable to Deliver Message Due to " + response.getMessage());
        }

        String messageStatusTrackingCode = response.getLastSentBatchTrackingId();

        //get delivery report for 1 message
        SpikeResponseMap reportResp = spike.downloadMessageReport(messageStatusTrackingCode);
        // Reads the status for the one recipient by the exact number string used in the send, and
        // prints only that entry.
        String statusReport = reportResp.get("08000000001");

        System.out.println(statusReport);

    }
}
