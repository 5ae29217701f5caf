-- Schema and seed data of the backend stand-in (stubs/server, H2 in memory).
-- gym = the gym's subscription (the app's gymSubsID); org = one of its branches (the app's org_id / "gym").

CREATE TABLE gym (
    id INT PRIMARY KEY,
    name VARCHAR(100) NOT NULL,
    end_date DATE NOT NULL,
    org_limit INT DEFAULT 1,
    sms_credit INT DEFAULT 0,
    sms_used INT DEFAULT 0,
    wa_credit INT DEFAULT 0,
    wa_used INT DEFAULT 0,
    web_url VARCHAR(200) DEFAULT ''
);

CREATE TABLE org (
    id INT AUTO_INCREMENT PRIMARY KEY,
    gym_id INT NOT NULL,
    name VARCHAR(100) NOT NULL,
    phone VARCHAR(20) DEFAULT '',
    email VARCHAR(100) DEFAULT '',
    address VARCHAR(200) DEFAULT '',
    city VARCHAR(60) DEFAULT '',
    state VARCHAR(60) DEFAULT '',
    zip VARCHAR(10) DEFAULT '',
    logo VARCHAR(100) DEFAULT ''
);

CREATE TABLE staff (
    id INT AUTO_INCREMENT PRIMARY KEY,
    gym_id INT NOT NULL,
    username VARCHAR(60) NOT NULL UNIQUE,
    password_hash VARCHAR(64) NOT NULL,
    name VARCHAR(100) NOT NULL,
    phone VARCHAR(20) DEFAULT '',
    email VARCHAR(100) DEFAULT '',
    account_type VARCHAR(30) NOT NULL,
    permission VARCHAR(4000) DEFAULT ',',
    org_ids VARCHAR(200) DEFAULT ',',
    disc_per VARCHAR(10) DEFAULT '',
    disc_amt VARCHAR(10) DEFAULT ''
);

CREATE TABLE member (
    id INT AUTO_INCREMENT PRIMARY KEY,
    gym_id INT NOT NULL,
    org_id INT NOT NULL,
    mem_id VARCHAR(20) NOT NULL,
    prefix VARCHAR(10) DEFAULT '',
    name VARCHAR(100) NOT NULL,
    phone VARCHAR(20) DEFAULT '',
    email VARCHAR(100) DEFAULT '',
    username VARCHAR(60) UNIQUE,
    password_hash VARCHAR(64),
    dob DATE,
    anniversary DATE,
    mem_type VARCHAR(20) DEFAULT 'gym',
    status VARCHAR(10) DEFAULT 'active',
    plan_name VARCHAR(100) DEFAULT '',
    start_date DATE,
    expiry_date DATE,
    due_amount DECIMAL(10, 2) DEFAULT 0,
    due_date DATE
);

CREATE TABLE payment (
    id INT AUTO_INCREMENT PRIMARY KEY,
    gym_id INT NOT NULL,
    org_id INT NOT NULL,
    member_id INT,
    amount DECIMAL(10, 2) NOT NULL,
    paid_on DATE NOT NULL,
    mode VARCHAR(20) DEFAULT 'Cash'
);

CREATE TABLE enquiry (
    id INT AUTO_INCREMENT PRIMARY KEY,
    gym_id INT NOT NULL,
    org_id INT NOT NULL,
    name VARCHAR(100) NOT NULL,
    phone VARCHAR(20) DEFAULT '',
    followup_date DATE,
    status VARCHAR(20) DEFAULT 'open'
);

CREATE TABLE expense (
    id INT AUTO_INCREMENT PRIMARY KEY,
    gym_id INT NOT NULL,
    org_id INT NOT NULL,
    amount DECIMAL(10, 2) NOT NULL,
    spent_on DATE NOT NULL,
    detail VARCHAR(200) DEFAULT ''
);

CREATE TABLE attendance (
    id INT AUTO_INCREMENT PRIMARY KEY,
    gym_id INT NOT NULL,
    org_id INT NOT NULL,
    member_id INT NOT NULL,
    att_date DATE NOT NULL,
    in_time TIME
);

-- gym_id NULL: the service's own default slides, answered after every gym's own
CREATE TABLE slider (
    id INT AUTO_INCREMENT PRIMARY KEY,
    gym_id INT,
    name VARCHAR(100) NOT NULL,
    image VARCHAR(100) NOT NULL
);

-- Seed: one gym whose subscription has ended (unpaid), with two branches; one staff login holding every permission
-- token that the app checks; one member login.
INSERT INTO gym (id, name, end_date, org_limit) VALUES (1, 'Olympia Fitness', DATE '2024-12-31', 2);
INSERT INTO org (gym_id, name, phone, address, city, state) VALUES
    (1, 'Olympia Main', '9000000001', '1 Main Road', 'Pune', 'Maharashtra'),
    (1, 'Olympia East', '9000000002', '2 East Street', 'Pune', 'Maharashtra');
INSERT INTO staff (gym_id, username, password_hash, name, phone, email, account_type, permission, org_ids) VALUES
    (1, 'admin', RAWTOHEX(HASH('SHA-256', 'admin123')), 'Gym Admin', '9000000010', 'admin@olympia.example', 'admin',
     ',home,7day_collection,7day_expired,add_assdiet,add_assworkout,add_diet,add_exp,add_mattendance,add_measur,add_measurement,add_member,add_on,add_org_details,add_sattendance,add_slider,add_smstemp,all_memberereport,amount_settle,batch_report,block_member,collection_report,comp_days,del_diet,del_receipt,del_slider,delayd_followup,delete_assdiet,delete_enquiry,delete_invoice,delete_measur,delete_member,edit_assdiet,edit_diet,edit_enquiry,edit_invoice,edit_measur,edit_member,edit_slider,freebies,freez_req,freeze_member,generate_salary,gym_dueamount,join_member,live_mem,mail_sms,manage_batch,manage_customer_cate,manage_enquiry,manage_inquiry_type,manage_invoice,manage_plan,manage_receipt,manage_role,manage_salarystru,manage_scheduling,manage_tax,manage_user,manage_workout_cate,mday_collection,mem_renewal,mem_trans,membership,mprofile_details,org_details,pay_invoice,plan_report,print_invoice,print_receipt,promo_events,qr_code,referred_report,report,salary_logs,salary_module,self_attend,sms_enquiry,sms_history,sms_master,sms_template,subscription,t_collection,t_expired,tax_report,tday_reminder,tday_sattendance,thread,today_event,today_mcheckin,total_member,tottday_checkin,trainer_ptreport,updt_inv_dtl,upgrade_members,user_log,view_allattendance,view_assdiet,view_assworkout,view_diet,view_exp,view_managemeasur,view_sattendance,view_slider,view_workout,yday_collection,',
     ',1,2,');
INSERT INTO member (gym_id, org_id, mem_id, prefix, name, phone, username, password_hash, plan_name) VALUES
    (1, 1, '1', 'OLY', 'Ravi Kumar', '9000000100', 'member', RAWTOHEX(HASH('SHA-256', 'member123')), '');
INSERT INTO slider (gym_id, name, image) VALUES
    (NULL, 'Train', 'default1.jpg'), (NULL, 'Strength', 'default2.jpg'),
    (NULL, 'Cardio', 'default3.jpg'), (NULL, 'Yoga', 'default4.jpg');

-- fitness
-- One row a punch; a member's first and last punch of a day are its in and out times.
ALTER TABLE attendance ADD COLUMN IF NOT EXISTS punch_by VARCHAR(20) DEFAULT '';
ALTER TABLE attendance ADD COLUMN IF NOT EXISTS log_by VARCHAR(20) DEFAULT '';
ALTER TABLE attendance ADD COLUMN IF NOT EXISTS inv_no VARCHAR(20) DEFAULT '';
-- One row a staff punch (the desk, the staff member's own scan, the salary screen); status: Present, Absent, Holiday,
-- Half Day, Paid Leave.
CREATE TABLE staff_attendance (
    id INT AUTO_INCREMENT PRIMARY KEY,
    gym_id INT NOT NULL,
    org_id INT NOT NULL,
    staff_id INT NOT NULL,
    att_date DATE NOT NULL,
    in_time TIME,
    status VARCHAR(20) DEFAULT 'Present'
);
-- One row a body measurement of a member; the measures as the app names them, as entered.
CREATE TABLE measurement (
    id INT AUTO_INCREMENT PRIMARY KEY,
    gym_id INT NOT NULL,
    org_id INT NOT NULL,
    member_id INT NOT NULL,
    date DATE NOT NULL,
    log_by VARCHAR(20) DEFAULT '',
    height VARCHAR(10) DEFAULT '',
    weight VARCHAR(10) DEFAULT '',
    neck VARCHAR(10) DEFAULT '',
    shoulder VARCHAR(10) DEFAULT '',
    chest VARCHAR(10) DEFAULT '',
    waist VARCHAR(10) DEFAULT '',
    hip VARCHAR(10) DEFAULT '',
    thighs VARCHAR(10) DEFAULT '',
    calves VARCHAR(10) DEFAULT '',
    forearm VARCHAR(10) DEFAULT '',
    midarm VARCHAR(10) DEFAULT '',
    fat VARCHAR(10) DEFAULT '',
    lean VARCHAR(10) DEFAULT '',
    r_arm VARCHAR(10) DEFAULT '',
    l_arm VARCHAR(10) DEFAULT '',
    navel_point VARCHAR(10) DEFAULT '',
    l_navel_point VARCHAR(10) DEFAULT '',
    thing_r VARCHAR(10) DEFAULT '',
    thing_l VARCHAR(10) DEFAULT '',
    r_calves VARCHAR(10) DEFAULT '',
    l_calves VARCHAR(10) DEFAULT ''
);
-- A diet plan: eight meal slots (time HH:mm, qty, food; slot 1's columns have no number). Assigned by its name.
CREATE TABLE diet (
    id INT AUTO_INCREMENT PRIMARY KEY,
    gym_id INT NOT NULL,
    org_id INT NOT NULL,
    diet_name VARCHAR(100) NOT NULL,
    time VARCHAR(5) DEFAULT '',
    qty VARCHAR(50) DEFAULT '',
    food VARCHAR(200) DEFAULT '',
    time2 VARCHAR(5) DEFAULT '',
    qty2 VARCHAR(50) DEFAULT '',
    food2 VARCHAR(200) DEFAULT '',
    time3 VARCHAR(5) DEFAULT '',
    qty3 VARCHAR(50) DEFAULT '',
    food3 VARCHAR(200) DEFAULT '',
    time4 VARCHAR(5) DEFAULT '',
    qty4 VARCHAR(50) DEFAULT '',
    food4 VARCHAR(200) DEFAULT '',
    time5 VARCHAR(5) DEFAULT '',
    qty5 VARCHAR(50) DEFAULT '',
    food5 VARCHAR(200) DEFAULT '',
    time6 VARCHAR(5) DEFAULT '',
    qty6 VARCHAR(50) DEFAULT '',
    food6 VARCHAR(200) DEFAULT '',
    time7 VARCHAR(5) DEFAULT '',
    qty7 VARCHAR(50) DEFAULT '',
    food7 VARCHAR(200) DEFAULT '',
    time8 VARCHAR(5) DEFAULT '',
    qty8 VARCHAR(50) DEFAULT '',
    food8 VARCHAR(200) DEFAULT '',
    comments VARCHAR(4000) DEFAULT '',
    prescribed VARCHAR(100) DEFAULT '',
    log_by VARCHAR(20) DEFAULT ''
);
CREATE TABLE assigned_diet (
    id INT AUTO_INCREMENT PRIMARY KEY,
    gym_id INT NOT NULL,
    org_id INT NOT NULL,
    member_id INT NOT NULL,
    category VARCHAR(100) NOT NULL,
    date DATE NOT NULL,
    log_by VARCHAR(20) DEFAULT ''
);
-- Exercise categories: the app lists them but has no form to add one, so the gym's are seeded below.
CREATE TABLE exercise_category (
    id INT AUTO_INCREMENT PRIMARY KEY,
    gym_id INT NOT NULL,
    workout_cat VARCHAR(100) NOT NULL
);
-- An exercise plan of a category (its workout text, HTML) with its videos.
CREATE TABLE exercise (
    id INT AUTO_INCREMENT PRIMARY KEY,
    gym_id INT NOT NULL,
    org_id INT NOT NULL,
    category_id INT NOT NULL,
    workout VARCHAR(4000) DEFAULT '',
    log_by VARCHAR(20) DEFAULT ''
);
CREATE TABLE exercise_video (
    id INT AUTO_INCREMENT PRIMARY KEY,
    exercise_id INT NOT NULL,
    title VARCHAR(100) DEFAULT '',
    url VARCHAR(300) DEFAULT '',
    note VARCHAR(300) DEFAULT ''
);
-- workout: the ids of the plan's videos picked for the member, as the app sends them ("{,3,5,").
CREATE TABLE assigned_exercise (
    id INT AUTO_INCREMENT PRIMARY KEY,
    gym_id INT NOT NULL,
    org_id INT NOT NULL,
    member_id INT NOT NULL,
    exercise_id INT NOT NULL,
    workout VARCHAR(1000) DEFAULT '',
    date DATE NOT NULL,
    log_by VARCHAR(20) DEFAULT ''
);
-- A personal-training session that a member marked by the trainer's code, on one invoice (plan).
CREATE TABLE pt_attendance (
    id INT AUTO_INCREMENT PRIMARY KEY,
    gym_id INT NOT NULL,
    org_id INT NOT NULL,
    member_id INT NOT NULL,
    trainer_id INT NOT NULL,
    inv_no VARCHAR(20) DEFAULT '',
    tp_id VARCHAR(20) DEFAULT '',
    att_date DATE NOT NULL,
    in_time TIME,
    attendance VARCHAR(20) DEFAULT 'present',
    punch_by VARCHAR(20) DEFAULT ''
);
-- The member's transformation photos (base64 PNG as the app sends it), one a submit.
CREATE TABLE transformation (
    id INT AUTO_INCREMENT PRIMARY KEY,
    gym_id INT NOT NULL,
    member_id INT NOT NULL,
    date DATE NOT NULL,
    image CLOB
);
INSERT INTO exercise_category (gym_id, workout_cat) VALUES (1, 'Cardio'), (1, 'Strength'), (1, 'Flexibility');
-- plans
-- plan_type: 'member' for a membership, 'addon' for an add-on (PT, Group X...) sold beside it (view_plan's pageType).
CREATE TABLE plan (
    id INT AUTO_INCREMENT PRIMARY KEY,
    gym_id INT NOT NULL,
    org_id INT NOT NULL,
    plan_name VARCHAR(100) NOT NULL,
    duo INT NOT NULL,
    price DECIMAL(10, 2) NOT NULL,
    pass_allowns INT DEFAULT 0,
    pt_duo INT,
    plan_type VARCHAR(10) DEFAULT 'member'
);

CREATE TABLE batch (
    id INT AUTO_INCREMENT PRIMARY KEY,
    gym_id INT NOT NULL,
    org_id INT NOT NULL,
    batch VARCHAR(60) NOT NULL,
    b_limit INT NOT NULL,
    from_time VARCHAR(10) DEFAULT '',
    to_time VARCHAR(10) DEFAULT ''
);
-- the member's batch id (add_member's "batch", member_batch's move: the members' column); batch_list counts a batch's members
ALTER TABLE member ADD COLUMN IF NOT EXISTS batch VARCHAR(20) DEFAULT '';

CREATE TABLE tax (
    id INT AUTO_INCREMENT PRIMARY KEY,
    gym_id INT NOT NULL,
    org_id INT NOT NULL,
    tax VARCHAR(60) NOT NULL,
    percentage DECIMAL(5, 2) NOT NULL
);

CREATE TABLE cust_cat (
    id INT AUTO_INCREMENT PRIMARY KEY,
    gym_id INT NOT NULL,
    org_id INT NOT NULL,
    name VARCHAR(60) NOT NULL
);

CREATE TABLE enquiry_type (
    id INT AUTO_INCREMENT PRIMARY KEY,
    gym_id INT NOT NULL,
    org_id INT NOT NULL,
    name VARCHAR(60) NOT NULL
);

CREATE TABLE freebie (
    id INT AUTO_INCREMENT PRIMARY KEY,
    gym_id INT NOT NULL,
    plan_id INT NOT NULL,
    freebies_name VARCHAR(100) NOT NULL
);

ALTER TABLE enquiry ADD COLUMN IF NOT EXISTS enquiry_date DATE DEFAULT CURRENT_DATE;
ALTER TABLE enquiry ADD COLUMN IF NOT EXISTS address VARCHAR(200) DEFAULT '';
ALTER TABLE enquiry ADD COLUMN IF NOT EXISTS email VARCHAR(100) DEFAULT '';
ALTER TABLE enquiry ADD COLUMN IF NOT EXISTS source VARCHAR(60) DEFAULT '';
ALTER TABLE enquiry ADD COLUMN IF NOT EXISTS plan_id INT;
ALTER TABLE enquiry ADD COLUMN IF NOT EXISTS remark VARCHAR(200) DEFAULT '';
-- the staff login that logged it
ALTER TABLE enquiry ADD COLUMN IF NOT EXISTS user_id INT;

-- one follow-up of an enquiry: what was said and the next follow-up it set
CREATE TABLE enquiry_thread (
    id INT AUTO_INCREMENT PRIMARY KEY,
    gym_id INT NOT NULL,
    inq_id INT NOT NULL,
    user_id INT,
    inq_thread VARCHAR(500) NOT NULL,
    ifollowup DATE NOT NULL,
    ifollowup_time VARCHAR(5) DEFAULT '',
    log_by INT,
    logged_on DATE DEFAULT CURRENT_DATE
);

-- a member's request to freeze the membership from f_date
CREATE TABLE freeze_request (
    id INT AUTO_INCREMENT PRIMARY KEY,
    gym_id INT NOT NULL,
    member_id INT NOT NULL,
    f_date DATE NOT NULL,
    reason VARCHAR(200) DEFAULT ''
);
-- members
-- A member's row carries the current gym plan (plan_name, start/expiry dates, due); vip and PT/Group X come from
-- mem_type and the member's invoices. An expiry of 3000-01-01 marks a frozen member.
ALTER TABLE member ADD COLUMN IF NOT EXISTS address VARCHAR(200) DEFAULT '';
ALTER TABLE member ADD COLUMN IF NOT EXISTS home_phone VARCHAR(20) DEFAULT '';
ALTER TABLE member ADD COLUMN IF NOT EXISTS gender VARCHAR(10) DEFAULT '';
ALTER TABLE member ADD COLUMN IF NOT EXISTS image VARCHAR(100) DEFAULT '';
ALTER TABLE member ADD COLUMN IF NOT EXISTS id1 VARCHAR(100) DEFAULT '';
ALTER TABLE member ADD COLUMN IF NOT EXISTS id2 VARCHAR(100) DEFAULT '';
ALTER TABLE member ADD COLUMN IF NOT EXISTS id3 VARCHAR(100) DEFAULT '';
ALTER TABLE member ADD COLUMN IF NOT EXISTS uid VARCHAR(40) DEFAULT '';
ALTER TABLE member ADD COLUMN IF NOT EXISTS company_name VARCHAR(100) DEFAULT '';
ALTER TABLE member ADD COLUMN IF NOT EXISTS comp_gst VARCHAR(30) DEFAULT '';
ALTER TABLE member ADD COLUMN IF NOT EXISTS remark VARCHAR(200) DEFAULT '';
ALTER TABLE member ADD COLUMN IF NOT EXISTS designation VARCHAR(60) DEFAULT '';
ALTER TABLE member ADD COLUMN IF NOT EXISTS emergency_name VARCHAR(100) DEFAULT '';
ALTER TABLE member ADD COLUMN IF NOT EXISTS emergency_phone VARCHAR(20) DEFAULT '';
ALTER TABLE member ADD COLUMN IF NOT EXISTS referred VARCHAR(20) DEFAULT '';
ALTER TABLE member ADD COLUMN IF NOT EXISTS plan_id INT;
ALTER TABLE member ADD COLUMN IF NOT EXISTS join_date DATE DEFAULT CURRENT_DATE;
ALTER TABLE member ADD COLUMN IF NOT EXISTS freeze_date DATE;
ALTER TABLE member ADD COLUMN IF NOT EXISTS freeze_left INT;
ALTER TABLE member ADD COLUMN IF NOT EXISTS blocked_on DATE;
ALTER TABLE member ADD COLUMN IF NOT EXISTS verify VARCHAR(1) DEFAULT '0';
ALTER TABLE member ADD COLUMN IF NOT EXISTS otp VARCHAR(6) DEFAULT '';
ALTER TABLE member ADD COLUMN IF NOT EXISTS log_by INT;
ALTER TABLE member ADD COLUMN IF NOT EXISTS time_stamp TIMESTAMP DEFAULT CURRENT_TIMESTAMP;
ALTER TABLE member ADD COLUMN IF NOT EXISTS photo CLOB;
-- '1': the gym checks a new member's mobile: add_member.php stores and answers a 6-digit code (otp_verify.php)
ALTER TABLE gym ADD COLUMN IF NOT EXISTS member_otp VARCHAR(1) DEFAULT '0';
-- what a branch charges on joining and on a transfer, and what its bills print
ALTER TABLE org ADD COLUMN IF NOT EXISTS enrollment_fee DECIMAL(10, 2) DEFAULT 0;
ALTER TABLE org ADD COLUMN IF NOT EXISTS transfer_fee DECIMAL(10, 2) DEFAULT 0;
ALTER TABLE org ADD COLUMN IF NOT EXISTS gst_no VARCHAR(30) DEFAULT '';
ALTER TABLE org ADD COLUMN IF NOT EXISTS website VARCHAR(100) DEFAULT '';
ALTER TABLE org ADD COLUMN IF NOT EXISTS terms VARCHAR(1000) DEFAULT '';

-- One bill: a plan sold to a member (plan_type Gym, PT or groupx). invoice_no is 'INV' || id. The total is
-- plan_amt + enrollment_fee - discount_amount, plus tax_amount unless tax_include = '1'; paid is the sum of its payments.
CREATE TABLE invoice (
    id INT AUTO_INCREMENT PRIMARY KEY,
    gym_id INT NOT NULL,
    org_id INT NOT NULL,
    member_id INT NOT NULL,
    invoice_no VARCHAR(20),
    plan_type VARCHAR(10) DEFAULT 'Gym',
    plan_id INT,
    plan_name VARCHAR(100) DEFAULT '',
    entry_date DATE DEFAULT CURRENT_DATE,
    start_date DATE,
    expiry_date DATE,
    expiry_date_pt DATE,
    plan_amt DECIMAL(10, 2) DEFAULT 0,
    enrollment_fee DECIMAL(10, 2) DEFAULT 0,
    discount_type VARCHAR(10) DEFAULT '',
    discount DECIMAL(10, 2) DEFAULT 0,
    discount_amount DECIMAL(10, 2) DEFAULT 0,
    tax_id VARCHAR(100) DEFAULT '',
    tax_include VARCHAR(1) DEFAULT '0',
    tax_amount DECIMAL(10, 2) DEFAULT 0,
    reminder_date DATE,
    trainer_name VARCHAR(100) DEFAULT '',
    deleted INT DEFAULT 0,
    log_by INT
);
ALTER TABLE payment ADD COLUMN IF NOT EXISTS invoice_no VARCHAR(20) DEFAULT '';
ALTER TABLE payment ADD COLUMN IF NOT EXISTS entry_id VARCHAR(20) DEFAULT '';
ALTER TABLE payment ADD COLUMN IF NOT EXISTS details VARCHAR(200) DEFAULT '';
ALTER TABLE payment ADD COLUMN IF NOT EXISTS cheque_no VARCHAR(30) DEFAULT '';
ALTER TABLE payment ADD COLUMN IF NOT EXISTS bank_name VARCHAR(60) DEFAULT '';
ALTER TABLE payment ADD COLUMN IF NOT EXISTS cheque_date VARCHAR(10) DEFAULT '';
ALTER TABLE payment ADD COLUMN IF NOT EXISTS card_no VARCHAR(30) DEFAULT '';
ALTER TABLE payment ADD COLUMN IF NOT EXISTS card_transaction_detail VARCHAR(100) DEFAULT '';
ALTER TABLE payment ADD COLUMN IF NOT EXISTS online_payment_method VARCHAR(60) DEFAULT '';
ALTER TABLE payment ADD COLUMN IF NOT EXISTS transaction_detail VARCHAR(100) DEFAULT '';
ALTER TABLE payment ADD COLUMN IF NOT EXISTS log_by INT;

-- complimentary (gift) days: each moves the member's expiry by days; viewed = 0 until the member has seen it
CREATE TABLE gift_days (
    id INT AUTO_INCREMENT PRIMARY KEY,
    member_id INT NOT NULL,
    days INT NOT NULL,
    old_date DATE,
    new_date DATE,
    date_time TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    viewed INT DEFAULT 0,
    log_by INT
);

-- a freeze: from f_date the member's expiry reads 3000-01-01; on f_end it becomes f_end + days_left
CREATE TABLE member_freeze (
    id INT AUTO_INCREMENT PRIMARY KEY,
    member_id INT NOT NULL,
    f_date DATE NOT NULL,
    old_expiry DATE,
    days_left INT,
    f_end DATE,
    new_expiry DATE,
    log_by INT
);
-- reports
-- Sent messages (channel sms or wsms = WhatsApp), one row a number.
CREATE TABLE sms_log (
    id INT AUTO_INCREMENT PRIMARY KEY,
    gym_id INT NOT NULL,
    org_id INT,
    channel VARCHAR(10) DEFAULT 'sms',
    mobile_no VARCHAR(20) NOT NULL,
    message VARCHAR(2000) NOT NULL,
    no_of_msg INT DEFAULT 1,
    log_by VARCHAR(20) DEFAULT '',
    date_time TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- Message templates of a gym: channel sms (view_smstemplate.php) or wsms (WhatsApp, wsms_master.php); type = its header.
CREATE TABLE sms_template (
    id INT AUTO_INCREMENT PRIMARY KEY,
    gym_id INT NOT NULL,
    channel VARCHAR(10) NOT NULL,
    type VARCHAR(100) NOT NULL,
    content VARCHAR(2000) NOT NULL,
    log_by VARCHAR(20) DEFAULT ''
);

-- Group classes; date_r is "yyyy-MM-dd" or "yyyy-MM-dd~yyyy-MM-dd". A member's request takes one of subs_limit places.
CREATE TABLE class_schedule (
    id INT AUTO_INCREMENT PRIMARY KEY,
    gym_id INT NOT NULL,
    org_id INT NOT NULL,
    title VARCHAR(100) NOT NULL,
    cat_name VARCHAR(60) DEFAULT '',
    date_r VARCHAR(30) NOT NULL,
    time_r VARCHAR(30) DEFAULT '',
    subs_limit INT DEFAULT 0,
    amt DECIMAL(10, 2) DEFAULT 0,
    trainer_id INT
);

CREATE TABLE class_request (
    id INT AUTO_INCREMENT PRIMARY KEY,
    class_id INT NOT NULL,
    member_id INT NOT NULL,
    name VARCHAR(100) DEFAULT '',
    requested_on DATE DEFAULT CURRENT_DATE
);

-- Chat between a member and the gym's staff; staff_id NULL: written to the gym as a whole.
CREATE TABLE chat (
    id INT AUTO_INCREMENT PRIMARY KEY,
    member_id INT NOT NULL,
    staff_id INT,
    from_member BOOLEAN NOT NULL,
    chat_message VARCHAR(2000) NOT NULL,
    chat_type VARCHAR(10) DEFAULT 'direct',
    sent_at TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- What staff logins did (user_log.php).
CREATE TABLE user_log (
    id INT AUTO_INCREMENT PRIMARY KEY,
    gym_id INT NOT NULL,
    org_id INT,
    user_id INT NOT NULL,
    page_name VARCHAR(100) NOT NULL,
    action_type VARCHAR(30) NOT NULL,
    details VARCHAR(400) DEFAULT '',
    device VARCHAR(60) DEFAULT '',
    log_time TIMESTAMP(3) DEFAULT CURRENT_TIMESTAMP(3)
);

-- Each member sign-in (login.php): the chat tells a member's list from a staff login's of the same id.
CREATE TABLE member_login (
    id INT AUTO_INCREMENT PRIMARY KEY,
    member_id INT NOT NULL,
    login_time TIMESTAMP(3) DEFAULT CURRENT_TIMESTAMP(3)
);

-- The SMS templates that the SMS dialogs (enquiries, members) offer: without them nothing can be sent.
INSERT INTO sms_template (gym_id, channel, type, content) VALUES
    (1, 'sms', 'offers', 'Dear member, a special offer awaits you at Olympia Fitness.'),
    (1, 'sms', 'holiday', 'Dear member, Olympia Fitness stays closed on the coming holiday.'),
    (1, 'sms', 'other', 'Dear member, ');
-- inventory
-- Products, their categories (kept for the branches in org_ids, comma-wrapped) and units; a product's org_ids are the
-- branches it is assigned to. Bills (pos_entry, bill_type 'out' = sale, 'in' = purchase) with their items and
-- payments; stock and dues are summed from these rows.
CREATE TABLE product_cat (
    id INT AUTO_INCREMENT PRIMARY KEY,
    gym_id INT NOT NULL,
    name VARCHAR(100) NOT NULL,
    image VARCHAR(100) DEFAULT '',
    org_ids VARCHAR(200) DEFAULT ','
);

CREATE TABLE unit (
    id INT AUTO_INCREMENT PRIMARY KEY,
    gym_id INT NOT NULL,
    name VARCHAR(60) NOT NULL
);

CREATE TABLE product (
    id INT AUTO_INCREMENT PRIMARY KEY,
    gym_id INT NOT NULL,
    cat_id INT,
    name VARCHAR(100) NOT NULL,
    brand_name VARCHAR(100) DEFAULT '',
    bar_code VARCHAR(60) DEFAULT '',
    unit_type VARCHAR(60) DEFAULT '',
    mrp DECIMAL(10, 2) DEFAULT 0,
    rate DECIMAL(10, 2) DEFAULT 0,
    stockable VARCHAR(1) DEFAULT '0',
    description VARCHAR(400) DEFAULT '',
    image VARCHAR(100) DEFAULT '',
    org_ids VARCHAR(200) DEFAULT ','
);

CREATE TABLE pos_entry (
    id INT AUTO_INCREMENT PRIMARY KEY,
    gym_id INT NOT NULL,
    org_id INT NOT NULL,
    bill_type VARCHAR(3) NOT NULL,
    entry_date DATE NOT NULL,
    c_name VARCHAR(100) DEFAULT '',
    c_mobile VARCHAR(20) DEFAULT '',
    c_email VARCHAR(100) DEFAULT '',
    c_address VARCHAR(200) DEFAULT '',
    member_id INT,
    total DECIMAL(10, 2) NOT NULL,
    discount_type VARCHAR(10) DEFAULT '',
    discount VARCHAR(20) DEFAULT '',
    discount_amount DECIMAL(10, 2) DEFAULT 0,
    tax_include VARCHAR(1) DEFAULT '0',
    tax_string VARCHAR(200) DEFAULT '',
    tax_amount DECIMAL(10, 2) DEFAULT 0,
    reminder_date DATE,
    log_by VARCHAR(20) DEFAULT ''
);

CREATE TABLE pos_item (
    id INT AUTO_INCREMENT PRIMARY KEY,
    pos_id INT NOT NULL,
    product_id INT NOT NULL,
    name VARCHAR(100) NOT NULL,
    price DECIMAL(10, 2) NOT NULL,
    qty INT NOT NULL
);

CREATE TABLE pos_payment (
    id INT AUTO_INCREMENT PRIMARY KEY,
    pos_id INT NOT NULL,
    amount DECIMAL(10, 2) NOT NULL,
    entry_date DATE NOT NULL,
    method VARCHAR(30) DEFAULT '',
    cheque_no VARCHAR(30) DEFAULT '',
    bank_name VARCHAR(100) DEFAULT '',
    cheque_date VARCHAR(10) DEFAULT '',
    card_no VARCHAR(30) DEFAULT '',
    card_detail VARCHAR(200) DEFAULT '',
    online_method VARCHAR(60) DEFAULT '',
    detail VARCHAR(200) DEFAULT ''
);

ALTER TABLE expense ADD COLUMN IF NOT EXISTS title VARCHAR(100) DEFAULT '';
ALTER TABLE expense ADD COLUMN IF NOT EXISTS user_id INT;

ALTER TABLE slider ADD COLUMN IF NOT EXISTS heading VARCHAR(200) DEFAULT '';
ALTER TABLE slider ADD COLUMN IF NOT EXISTS heading1 VARCHAR(200) DEFAULT '';
-- A slider that a gym hid: it stays listed on the slider screen but leaves the dashboard.
CREATE TABLE slider_hidden (
    gym_id INT NOT NULL,
    slider_id INT NOT NULL
);

-- A trainer's personal-training bookings (My Bookings): the plan sold to a member and the trainer's commission.
CREATE TABLE pt_booking (
    id INT AUTO_INCREMENT PRIMARY KEY,
    gym_id INT NOT NULL,
    trainer_id INT NOT NULL,
    member_id INT NOT NULL,
    plan_name VARCHAR(100) NOT NULL,
    start_date DATE,
    expiry_date DATE,
    invoice_no VARCHAR(30) DEFAULT '',
    plan_amount DECIMAL(10, 2) DEFAULT 0,
    com_amt DECIMAL(10, 2)
);

-- The gym's website (webBaseUrl + "/api/..."): its product categories, products and team.
CREATE TABLE web_category (
    id INT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(100) NOT NULL
);

CREATE TABLE web_product (
    id INT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(100) NOT NULL,
    category INT,
    content VARCHAR(2000) DEFAULT '',
    image VARCHAR(100) DEFAULT ''
);

CREATE TABLE web_team (
    id INT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(100) NOT NULL,
    content VARCHAR(2000) DEFAULT '',
    mobile VARCHAR(20) DEFAULT '',
    email VARCHAR(100) DEFAULT '',
    address VARCHAR(200) DEFAULT '',
    image VARCHAR(100) DEFAULT '',
    status VARCHAR(1) DEFAULT '1'
);
-- salary
-- One salary structure an employee (a staff login): monthly basic, HRA and special allowance, the ESI and PF
-- deducted each month, the leaves allowed a month without deduction, and up to four shifts.
CREATE TABLE salary_structure (
    id INT AUTO_INCREMENT PRIMARY KEY,
    gym_id INT NOT NULL,
    org_id INT NOT NULL,
    emp_id INT NOT NULL,
    joining DATE,
    basic DECIMAL(10, 2) NOT NULL,
    hra DECIMAL(10, 2) NOT NULL,
    special DECIMAL(10, 2) NOT NULL,
    esi DECIMAL(10, 2) NOT NULL,
    pf DECIMAL(10, 2) NOT NULL,
    allowed_leave DECIMAL(5, 1) NOT NULL,
    shift_hours DECIMAL(4, 1) NOT NULL,
    from_time1 VARCHAR(10) DEFAULT '', to_time1 VARCHAR(10) DEFAULT '',
    from_time2 VARCHAR(10) DEFAULT '', to_time2 VARCHAR(10) DEFAULT '',
    from_time3 VARCHAR(10) DEFAULT '', to_time3 VARCHAR(10) DEFAULT '',
    from_time4 VARCHAR(10) DEFAULT '', to_time4 VARCHAR(10) DEFAULT '',
    log_by VARCHAR(20) DEFAULT ''
);
-- TDS slabs: a monthly salary (basic + HRA + special) from from_amount up to to_amount (no upper end when NULL) has
-- tds_percent of it deducted as TDS when its month's salary is worked out.
CREATE TABLE salary_slab (
    id INT AUTO_INCREMENT PRIMARY KEY,
    gym_id INT NOT NULL,
    name VARCHAR(60) NOT NULL,
    from_amount DECIMAL(10, 2) NOT NULL,
    to_amount DECIMAL(10, 2),
    tds_percent DECIMAL(5, 2) NOT NULL
);
-- One generated salary an employee and month (mlog = yyyy-MM), with the figures as generated.
CREATE TABLE salary_generated (
    id INT AUTO_INCREMENT PRIMARY KEY,
    gym_id INT NOT NULL,
    org_id INT NOT NULL,
    emp_id INT NOT NULL,
    mlog VARCHAR(7) NOT NULL,
    basic DECIMAL(10, 2) NOT NULL,
    hra DECIMAL(10, 2) NOT NULL,
    special DECIMAL(10, 2) NOT NULL,
    salary DECIMAL(10, 2) NOT NULL,
    day_salary DECIMAL(10, 2) NOT NULL,
    allowed_leave DECIMAL(5, 1) NOT NULL,
    final_leave DECIMAL(5, 1) NOT NULL,
    leave_amt DECIMAL(10, 2) NOT NULL,
    cfl DECIMAL(5, 1) NOT NULL,
    incentive DECIMAL(10, 2) NOT NULL,
    timing DECIMAL(10, 2) NOT NULL,
    tds DECIMAL(10, 2) NOT NULL,
    esi DECIMAL(10, 2) NOT NULL,
    pf DECIMAL(10, 2) NOT NULL,
    salary_total DECIMAL(10, 2) NOT NULL,
    net_amount DECIMAL(10, 2) NOT NULL,
    log_by VARCHAR(20) DEFAULT ''
);
-- memberside
-- member.batch_id: the batch that the member moved into (member_batch.php); until then add_member's "batch" holds it.
-- gym.batch_change: how many hours before a batch starts a member may still move into it.
-- slider.p_banner: "yes" when the gym's slide shows on the member's home.
ALTER TABLE member ADD COLUMN IF NOT EXISTS batch_id INT;
ALTER TABLE gym ADD COLUMN IF NOT EXISTS batch_change INT DEFAULT 0;
ALTER TABLE slider ADD COLUMN IF NOT EXISTS p_banner VARCHAR(3) DEFAULT 'yes';
